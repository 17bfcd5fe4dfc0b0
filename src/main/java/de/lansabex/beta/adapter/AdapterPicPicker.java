/*
 * Shows a list of picture choices, each row with a name and an image fetched from a URL. The
 * caller's list is held directly and read by getItem, getCount and getView. Rows reuse their views
 * through a holder kept in the row's tag.
 */
package de.lansabex.beta.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.lansabex.beta.R;
import de.lansabex.beta.classes.ImageDownloader;
import de.lansabex.beta.classes.PicPicker;

import java.util.List;

public class AdapterPicPicker extends ArrayAdapter<PicPicker>{

	Context			context;
	int				layoutResourceId;
	List<PicPicker>	objects = null;

	/**
	 * The list is not passed to super, so the base adapter holds no items of its own; getItem and
	 * getCount are overridden to read the held list instead.
	 */
	public AdapterPicPicker(Context context, int layoutResourceId, List<PicPicker> objects){
		super(context, layoutResourceId);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.objects = objects;
	}

	@Override
	public PicPicker getItem(int pos){
		return objects.get(pos);
	}

	@Override
	public int getCount(){

		return objects.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View row = convertView;
		PicPickerHolder holder = null;
		if (row == null)
		{
			// The context must be an Activity, because the cast fails for any other Context.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new PicPickerHolder();

			holder.img = (ImageView) row.findViewById(R.id.iv_pic_picker);
			holder.tv_title = (TextView) row.findViewById(R.id.tv_pic_picker);

			row.setTag(holder);
		}
		else
		{
			holder = (PicPickerHolder) row.getTag();
		}

		// Text and image are set on every call, fresh or recycled, so a reused row never keeps the
		// previous item's content.
		PicPicker pic = objects.get(position);
		holder.tv_title.setText(pic.getName());


		// ###########
		// Load picture
		// ###########

		new ImageDownloader(context, holder.img, R.drawable.no_pic).execute(String.format(context.getString(R.string.url_product_img), pic.getPic()));

		// The download uses no_pic as its fallback, with a URL built by putting pic.getPic() into
		// the url_product_img pattern.
		return row;
	}

	static class PicPickerHolder{
		TextView	tv_title;
		ImageView	img;
	}

}

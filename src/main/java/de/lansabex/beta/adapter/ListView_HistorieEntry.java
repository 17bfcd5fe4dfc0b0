/*
 * Shows history entries with a status icon, EAN, name, and date and time taken from a stored
 * timestamp. Every fifth row can also show an ad unless the premium setting is on. Rows reuse
 * their views through a holder kept in the tag. Each branch sets the icon, description and ad
 * visibility, so a recycled row keeps nothing from before.
 */
package de.lansabex.beta.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import de.lansabex.beta.R;
import de.lansabex.beta.classes.HistorieEntry;
import de.lansabex.beta.classes.SqlStorage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ListView_HistorieEntry extends ArrayAdapter<HistorieEntry>{

	Context					context;
	int							layoutResourceId;
	List<HistorieEntry>	objects	= null;

	public ListView_HistorieEntry(Context context, int layoutResourceId, List<HistorieEntry> objects){
		super(context, layoutResourceId, objects);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.objects = objects;
	}

	@Override
	public HistorieEntry getItem(int pos){
		return objects.get(pos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View row = convertView;
		HistorieEntryHolder holder = null;

		if (row == null)
		{
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new HistorieEntryHolder();

			holder.imgStatus = (ImageView) row.findViewById(R.id.historie_icon);
			holder.txtEan = (TextView) row.findViewById(R.id.historie_ean);
			holder.txtName = (TextView) row.findViewById(R.id.historie_name);
			holder.txtDate = (TextView) row.findViewById(R.id.historie_date);
			holder.txtTime = (TextView) row.findViewById(R.id.historie_time);
			holder.adView = (AdView) row.findViewById(R.id.adView);

			row.setTag(holder);
		}
		else
		{
			holder = (HistorieEntryHolder) row.getTag();
		}

		HistorieEntry entry = objects.get(position);

		// The result string picks the icon: "ok" green, "warn" red, and "no_internet" the retry
		// icon. Any other value gets yellow with no spoken description.
		if (entry.getResult().equals("ok"))
		{
			holder.imgStatus.setImageResource(R.drawable.result_gruen);
			holder.imgStatus.setContentDescription(context.getString(R.string.talkback_positiv_historie));
		}
		else if (entry.getResult().equals("warn"))
		{
			holder.imgStatus.setImageResource(R.drawable.result_rot);
			holder.imgStatus.setContentDescription(context.getString(R.string.talkback_negativ_historie));
		}
		else if (entry.getResult().equals("no_internet"))
		{
			holder.imgStatus.setImageResource(R.drawable.result_retry);
			holder.imgStatus.setContentDescription(context.getString(R.string.talkback_no_internet_historie));
		}
		else
		{
			holder.imgStatus.setImageResource(R.drawable.result_gelb);
			holder.imgStatus.setContentDescription(null);
		}

		holder.txtEan.setText(context.getResources().getString(R.string.act_result_ean) + ": " + entry.getEan());
		holder.txtName.setText(entry.getName());
		holder.txtDate.setText(getDate(entry.getZeit()));
		holder.txtTime.setText(getTime(entry.getZeit()));

		// The ad slot is used only where position+1 is a multiple of 5, so at positions 4, 9, 14
		// and so on. The premium flag is read from SqlStorage each time such a row is bound.
		if ((position + 1) % 5 == 0)
		{
			if (new SqlStorage(getContext()).getValue("premium").equals("1"))
			{
				// When the premium value is "1", the slot is hidden even on an ad row.
				holder.adView.setVisibility(View.GONE);
			}
			else
			{
				AdRequest.Builder adReq = new AdRequest.Builder();
				AdRequest adRequest = adReq.build();
				holder.adView.setVisibility(View.VISIBLE);
				holder.adView.loadAd(adRequest);
			}

		}
		else
		{
			// The slot must be hidden on all other rows, because a recycled view may come from an
			// ad row where it was shown.
			holder.adView.setVisibility(View.GONE);
		}

		return row;
	}

	/**
	 * Reads a timestamp in "yyyy-MM-dd HH:mm:ss", as SQLite stores it in UTC, and reformats it with
	 * the config_date_format pattern in the device's time zone; an unparseable value gives an
	 * empty string.
	 */
	@SuppressLint("SimpleDateFormat")
	private String getDate(String ts){
		String OLD_FORMAT = "yyyy-MM-dd HH:mm:ss";
		String NEW_FORMAT = context.getResources().getString(R.string.config_date_format);
		String newDateString = "";

		SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date d;

		try
		{
			d = sdf.parse(ts);
			sdf.applyPattern(NEW_FORMAT);
			sdf.setTimeZone(TimeZone.getDefault());
			newDateString = sdf.format(d);
		}
		catch (ParseException e)
		{
		}

		return newDateString;
	}

	/**
	 * Does the same as getDate, but formats with config_time_format, so a timestamp that fails to
	 * parse leaves both the date and time columns empty.
	 */
	@SuppressLint("SimpleDateFormat")
	private String getTime(String ts){
		String OLD_FORMAT = "yyyy-MM-dd HH:mm:ss";
		String NEW_FORMAT = context.getResources().getString(R.string.config_time_format);
		String newDateString = "";

		SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
		// Without the UTC zone for parsing, the stored time would be read as local time, and the
		// output would be shifted by the device's offset.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date d;

		try
		{
			d = sdf.parse(ts);
			sdf.applyPattern(NEW_FORMAT);
			sdf.setTimeZone(TimeZone.getDefault());
			newDateString = sdf.format(d);
		}
		catch (ParseException e)
		{
		}

		return newDateString;
	}

	static class HistorieEntryHolder{
		ImageView	imgStatus;
		TextView	txtEan;
		TextView	txtName;
		TextView	txtDate;
		TextView	txtTime;
		AdView	adView;
	}

}

/*
 * Stand-in for the app's web API (stubs/, see README): a small Node.js server without
 * dependencies. The app POSTs form fields to /api; every reply is JSON with request_action and
 * err. Data lives in memory, seeded from data.json beside this file. Mails go to an outbox that
 * GET /outbox?email=... shows; GET /activate?... is the link of an activation mail.
 * Settings: PORT (default data.json's port), SALT (default data.json's salt, the app's own).
 */
const http = require('http');
const crypto = require('crypto');
const fs = require('fs');
const path = require('path');
const querystring = require('querystring');

const data = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));
const PORT = Number(process.env.PORT || data.port);
const SALT = process.env.SALT || data.salt;
const PLACEHOLDER = fs.readFileSync(path.join(__dirname, 'placeholder.png'));

const md5 = (text) => crypto.createHash('md5').update(text, 'utf8').digest('hex');
const accounts = data.accounts.map((a) => Object.assign({}, a, { pw: md5(a.password), token: '' }));
const ingredients = data.ingredients;
const products = data.products;
const pictures = {};
const outbox = [];
let nextAccountId = Math.max(...accounts.map((a) => a.id)) + 1;
let nextUserId = Math.max(...accounts.flatMap((a) => a.users.map((u) => u.user_id))) + 1;

const ingredient = (id) => ingredients.find((i) => i.id === Number(id));
const list = (value) => (value === undefined ? [] : [].concat(value));

function findAccount(id) {
	return accounts.find((a) => String(a.id) === id || a.email === id);
}

function olderThan(version, newest) {
	const a = String(version || '0').split('.').map(Number);
	const b = String(newest).split('.').map(Number);
	for (let i = 0; i < Math.max(a.length, b.length); i++) {
		if ((a[i] || 0) !== (b[i] || 0)) return (a[i] || 0) < (b[i] || 0);
	}
	return false;
}

function sendMail(to, subject, text) {
	outbox.push({ to, subject, text });
}

// Applies the fields of User.getPostData to a user of the account.
function setUser(user, post) {
	user.vorname = post.first_name || '';
	user.nachname = post.last_name || '';
	user.anrede = post.gender || 'keine Angabe';
	user.gebdatum = post.birthday || '';
	user.gewicht = Number(post.weight || 0);
	user.gewicht_einheit = post.weight_unity || '';
	user.groesse = Number(post.size || 0);
	user.groesse_einheit = post.size_unity || '';
	return user;
}

function allUsers(account) {
	return account.users
		.slice()
		.sort((a, b) => Number(b.main) - Number(a.main))
		.map((u) => ({
			user_id: String(u.user_id), vorname: u.vorname, nachname: u.nachname, gebdatum: u.gebdatum,
			gewicht: u.gewicht, gewicht_einheit: u.gewicht_einheit, groesse: u.groesse, groesse_einheit: u.groesse_einheit,
			main: u.main ? 1 : 0, anrede: u.anrede,
			ingredients: u.ingredients.map(ingredient).map((i) => ({ id: i.id, name: i.name, typ: i.typ })),
		}));
}

function productReply(account, found, byId) {
	if (found.length === 0) return { ean_status: 'not_found' };
	if (found.length > 1 && !byId) {
		return { ean_status: 'multiple_ean', products: found.map((p) => ({ name: p.name, pic: p.pic, id: String(p.id) })) };
	}
	const product = found[0];
	const users = account.users.map((u) => ({
		name: u.vorname + ' ' + u.nachname,
		warns: product.ingredients.filter((id) => u.ingredients.includes(id)).length,
	}));
	const described = {};
	for (const id of product.ingredients) {
		const i = ingredient(id);
		described[id] = { name: i.name, desc: i.desc, warning: account.users.some((u) => u.ingredients.includes(id)) };
	}
	return {
		ean_status: users.some((u) => u.warns > 0) ? 'warn' : 'ok',
		ean_product: product.name, pic: product.pic, num_product_ingredients: String(product.ingredients.length),
		users, ingredients: described, nutrient_unit: product.nutrient_unit, nutrients: product.nutrients,
		labels: product.labels, xml: product.xml ? 'true' : 'false', note: product.note,
	};
}

// Each act gets the posted fields and the signed-in account (null for add_user and pw_reset).
const acts = {
	chk_login(post) {
		const account = findAccount(post.id);
		if (!account) return { login: 'id_not_found' };
		if (post.pass !== md5(post.id + SALT + account.pw)) return { login: 'wrong_pass' };
		if (account.status !== 'active') return { login: 'status_unconfirmed' };
		const main = account.users.find((u) => u.main);
		return { login: 'ok', id: String(account.id), first_name: main.vorname, last_name: main.nachname, facebookid: account.facebookid, email: account.email };
	},
	add_user(post) {
		if (!post.first_name || !post.last_name || !post.email || !post.pw) return { err: 'not_found_required_informations' };
		if (accounts.some((a) => a.email === post.email)) return { err: 'email_already_exists' };
		const account = { id: nextAccountId++, email: post.email, pw: post.pw, status: 'unconfirmed', facebookid: post.facebookid || '', token: crypto.randomBytes(8).toString('hex'), users: [] };
		account.users.push(setUser({ user_id: nextUserId++, main: true, ingredients: [] }, post));
		accounts.push(account);
		const link = 'http://localhost:' + PORT + '/activate?' + querystring.stringify({ email: account.email, token: account.token });
		sendMail(account.email, 'Konto bestätigen', 'Deine ID: ' + account.id + '\nBitte bestätige dein Konto: ' + link);
		return { email_success: 'email_send' };
	},
	pw_reset(post) {
		const email = post.email || '';
		if (!/^[^@\s]+@[^@\s]+\.[^@\s]+$/.test(email)) return { err: 'invalid_email' };
		const account = accounts.find((a) => a.email === email);
		if (!account) return { err: 'email_not_found' };
		const password = crypto.randomBytes(4).toString('hex');
		account.pw = md5(password);
		sendMail(email, 'Neues Passwort', 'Dein neues Passwort: ' + password);
		return {};
	},
	get_user_ingredients_list(post, account) {
		return { all: allUsers(account) };
	},
	add_child_user(post, account) {
		account.users.push(setUser({ user_id: nextUserId++, main: false, ingredients: [] }, post));
		return { all: allUsers(account) };
	},
	update_user(post, account) {
		const user = account.users.find((u) => String(u.user_id) === post.user_id);
		if (!user) return { err: 'user_not_found' };
		setUser(user, post);
		return { all: allUsers(account) };
	},
	delete_child_user(post, account) {
		const ids = list(post['users[]']);
		account.users = account.users.filter((u) => u.main || !ids.includes(String(u.user_id)));
		return { all: allUsers(account) };
	},
	delete_ingredient(post, account) {
		const ids = list(post['users[]']);
		const removed = Object.keys(post).map((k) => /^ingredients\[(\d+)\]$/.exec(k)).filter(Boolean).map((m) => Number(m[1]));
		for (const user of account.users.filter((u) => ids.includes(String(u.user_id)))) {
			user.ingredients = user.ingredients.filter((id) => !removed.includes(id));
		}
		return { all: allUsers(account) };
	},
	add_ingredient(post, account) {
		for (const entry of JSON.parse(post.ingredients || '[]')) {
			for (const user of account.users) {
				const id = Number(entry.id);
				if (entry.user[String(user.user_id)] === 'true' && !user.ingredients.includes(id) && ingredient(id)) {
					user.ingredients.push(id);
				}
			}
		}
		return { all: allUsers(account) };
	},
	suggest_ingredients(post) {
		const text = (post.ingredient_name || '').toLowerCase();
		return { ingredients: ingredients.filter((i) => i.name.toLowerCase().includes(text)).map((i) => ({ id: i.id, name: i.name, typ: i.typ })) };
	},
	chk_ean(post, account) {
		return productReply(account, products.filter((p) => p.ean === post.ean), false);
	},
	chk_ean_by_id(post, account) {
		return productReply(account, products.filter((p) => String(p.id) === post.productID), true);
	},
	get_xml(post) {
		const product = products.find((p) => p.ean === post.ean && p.xml);
		return product ? { xml: product.xml } : { err: 'not_found' };
	},
	get_ingredient_desc(post) {
		const i = ingredient(post.ingredient);
		return i ? { name: i.name, desc: i.desc } : { err: 'not_found' };
	},
	upload_pic(post) {
		const found = products.filter((p) => p.ean === post.ean);
		if (!post.pic || found.length === 0) return { err: 'not_found' };
		const name = 'upload_' + post.ean + '.jpg';
		pictures[name] = Buffer.from(post.pic, 'base64');
		found.forEach((p) => { p.pic = name; });
		return {};
	},
};

function answer(post) {
	const act = post.act || '';
	let reply;
	if (!acts[act]) {
		reply = { err: 'unknown_act' };
	} else if (act === 'chk_login' || act === 'add_user' || act === 'pw_reset') {
		reply = acts[act](post, null);
	} else {
		const account = findAccount(post.id || '');
		if (!account || post.pass !== md5(post.id + SALT + account.pw)) {
			reply = { err: 'wrong_pass' };
		} else {
			reply = acts[act](post, account);
		}
	}
	reply = Object.assign({ request_action: act, err: '' }, reply);
	if (olderThan(post.apk_version, data.newest_version)) reply.update = data.newest_version;
	return reply;
}

function send(res, status, type, body) {
	res.writeHead(status, { 'Content-Type': type });
	res.end(body);
}

const server = http.createServer((req, res) => {
	const url = new URL(req.url, 'http://localhost');
	if (req.method === 'POST' && url.pathname === '/api') {
		const chunks = [];
		req.on('data', (c) => chunks.push(c));
		req.on('end', () => {
			const post = querystring.parse(Buffer.concat(chunks).toString('utf8'));
			send(res, 200, 'application/json; charset=utf-8', JSON.stringify(answer(post)));
		});
	} else if (url.pathname === '/pic/product' || url.pathname === '/pic/label') {
		const picture = pictures[url.searchParams.get('pic')];
		send(res, 200, picture ? 'image/jpeg' : 'image/png', picture || PLACEHOLDER);
	} else if (url.pathname === '/activate') {
		const account = accounts.find((a) => a.email === url.searchParams.get('email') && a.token && a.token === url.searchParams.get('token'));
		if (account) account.status = 'active';
		send(res, account ? 200 : 404, 'text/plain; charset=utf-8', account ? 'Konto bestätigt' : 'Link ungültig');
	} else if (url.pathname === '/outbox') {
		send(res, 200, 'application/json; charset=utf-8', JSON.stringify(outbox.filter((m) => m.to === url.searchParams.get('email'))));
	} else {
		send(res, 404, 'text/plain', 'not found');
	}
});

server.listen(PORT, '127.0.0.1', () => console.log('API stand-in listening on http://localhost:' + PORT));

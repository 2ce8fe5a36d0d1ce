#!/usr/bin/env python3
"""Stand-in for the app's backend web service (the .do URLs of SysConstant, the car pictures under
/ecrentimages/ and the APK of the update check), for tests and manual runs.
Usage: python3 server.py PORT WORKDIR  (HTTPS on 127.0.0.1:PORT; cert, key and truststore.jks in WORKDIR).
State is in memory, loaded from seed.json; /reset.do reloads it."""
import datetime as dt
import json
import math
import os
import random
import re
import ssl
import subprocess
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
FMT = "%Y-%m-%d %H:%M:%S"
LIVE = ("10", "20", "30", "50", "60")
CANCELLED = ("35", "40", "45")
STATE = {}
LOCK = threading.Lock()
WORK = "."


class Refusal(Exception):
	def __init__(self, status, info):
		super().__init__(info)
		self.status, self.info = status, info


def now():
	return dt.datetime.now().replace(microsecond=0)


def fmt(t):
	return t.strftime(FMT) if t else ""


def parse_time(s):
	for f in (FMT, "%Y-%m-%d %H:%M"):
		try:
			return dt.datetime.strptime((s or "").strip(), f)
		except ValueError:
			pass
	raise Refusal("badTime", "时间格式错误")


def window(p, a, b):
	start, end = parse_time(p.get(a)), parse_time(p.get(b))
	if end <= start:
		raise Refusal("badTime", "还车时间需大于取车时间")
	return start, end


def money(x):
	return "%.2f" % x


def month_start(base, months_ago):
	y, m = base.year, base.month - months_ago
	while m < 1:
		m, y = m + 12, y - 1
	return dt.datetime(y, m, 1)


def price_of(type_id, package_id, start, end):
	if package_id:
		if package_id not in STATE["packages"]:
			raise Refusal("noPackage", "套餐不存在")
		return float(STATE["packages"][package_id]["price"])
	if type_id not in STATE["types"]:
		raise Refusal("noCarType", "车型不存在")
	hours = max(1, math.ceil((end - start).total_seconds() / 3600))
	return float(STATE["types"][type_id]["price"]) * hours


def new_rent(account, car_id, start, end, status, p):
	STATE["nextRent"] += 1
	car = STATE["cars"][car_id]
	rent = {"rentId": str(STATE["nextRent"]), "account": account, "carId": car_id, "keyboxId": car["keyboxId"],
			"endKeyboxId": "", "bookStart": start, "bookEnd": end, "rentStart": None, "rentEnd": None,
			"status": status, "isPrivate": p.get("isPrivate") or "1", "driverId": p.get("driverId") or "",
			"bookReason": p.get("bookReason") or "", "packageId": p.get("packageId") or "",
			"barCode": "%012d" % random.randrange(10 ** 12), "cost": 0.0}
	STATE["rents"].append(rent)
	return rent


def load():
	with open(os.path.join(HERE, "seed.json"), encoding="utf-8") as f:
		seed = json.load(f)
	STATE.clear()
	STATE["version"] = seed["version"]
	STATE["users"] = {u["account"]: dict(u, pics=set()) for u in seed["users"]}
	for key, name in (("keyboxes", "keyboxes"), ("drivers", "drivers"), ("types", "carTypes"),
					  ("cars", "cars"), ("packages", "packages")):
		STATE[key] = {x["id"]: dict(x) for x in seed[name]}
	STATE["codes"], STATE["rents"], STATE["nextRent"] = {}, [], 100000
	base = now()
	for r in seed["rents"]:
		hh, mm = map(int, r["time"].split(":"))
		start = month_start(base, r["monthsAgo"]).replace(day=r["day"], hour=hh, minute=mm)
		end = start + dt.timedelta(minutes=r["minutes"])
		rent = new_rent(r["user"], r["carId"], start, end, r["status"], r)
		if r["status"] == "90":
			rent.update(rentStart=start, rentEnd=end, endKeyboxId=rent["keyboxId"],
						cost=price_of(STATE["cars"][r["carId"]]["typeId"], rent["packageId"], start, end))
	STATE["unpaid"] = {(b["user"], month_start(base, b["monthsAgo"]).strftime("%Y%m")) for b in seed["unpaidBills"]}


def tick():
	"""Booked rents open for taking 15 minutes before their start (20) and lapse 15 minutes after it (40)."""
	t = now()
	for r in STATE["rents"]:
		if r["status"] in ("10", "20", "30"):
			if t > r["bookStart"] + dt.timedelta(minutes=15):
				r["status"] = "40"
			elif r["status"] == "10" and r["bookStart"] - t <= dt.timedelta(minutes=15):
				r["status"] = "20"


def user_of(p):
	account = STATE["codes"].get(p.get("loginCode") or "")
	if account is None:
		raise Refusal("noLogin", "登录已失效，请重新登录")
	return STATE["users"][account]


def current(u):
	for r in STATE["rents"]:
		if r["account"] == u["account"] and r["status"] in LIVE:
			return r
	return None


def car_busy(car_id, start, end, t):
	for r in STATE["rents"]:
		if r["carId"] == car_id and r["status"] in LIVE:
			r_start = min(r["bookStart"], r["rentStart"] or r["bookStart"])
			r_end = max(r["bookEnd"], t) if r["status"] in ("50", "60") else r["bookEnd"]
			if r_start < end and start < r_end:
				return True
	return False


def car_vo(c, *keys):
	t = STATE["types"][c["typeId"]]
	km = c["soc"] * t["range"] / 100
	full = {"carId": c["id"], "carNumber": c["number"], "carNickName": c["nickName"], "carPicAndroid": c["pic"],
			"carTypePicAndroid": t["pic"], "soc": str(c["soc"]), "carOdometer": str(round(km)),
			"carTime": str(round(km / 40, 1)), "carTypeId": t["id"], "carType": t["name"], "carBrand": t["brand"],
			"carLevel": t["level"], "carLimitFlg": c["limit"], "chargeStatus": c["chargeStatus"]}
	return {k: full[k] for k in keys}


def place(keybox_id):
	return STATE["keyboxes"][keybox_id]["place"] if keybox_id in STATE["keyboxes"] else ""


def bill_key(r):
	return "%s-%s" % (r["rentStart"].strftime("%Y%m"), r["isPrivate"])


def bills(u):
	out, this_month = {}, now().strftime("%Y%m")
	for r in STATE["rents"]:
		if r["account"] == u["account"] and r["status"] == "90":
			ym = r["rentStart"].strftime("%Y%m")
			b = out.setdefault(bill_key(r), {"billId": bill_key(r), "billYm": ym, "isPrivate": r["isPrivate"],
											 "cost": 0.0, "minutes": 0})
			b["cost"] += r["cost"]
			b["minutes"] += int((r["rentEnd"] - r["rentStart"]).total_seconds() // 60)
	return [{"billId": b["billId"], "billYm": b["billYm"], "isPrivate": b["isPrivate"],
			 "isPaid": "0" if b["billYm"] == this_month or (u["account"], b["billYm"]) in STATE["unpaid"] else "1",
			 "rentTotalCost": money(b["cost"]), "rentTotalMinute": str(b["minutes"])}
			for b in sorted(out.values(), key=lambda b: b["billId"], reverse=True)]


def h_userLogin(p, host):
	u = STATE["users"].get(p.get("userVo.userAccount") or "")
	if u is None or u["password"] != p.get("userVo.userPassword"):
		raise Refusal("loginFail", "手机号码或密码错误")
	code = "%032x" % random.getrandbits(128)
	STATE["codes"][code] = u["account"]
	return {"userVo": {"userId": u["id"], "userName": u["name"], "userStatus": u["status"], "address": u["address"],
					   "loginCode": code, "hasCurrentRent": "true" if current(u) else "false"}}


def h_resetPassword(p, host):
	u = STATE["users"].get((p.get("userAccount") or "").strip())
	if u is None:
		raise Refusal("noUser", "该手机号码未注册")
	u["password"] = "%06d" % random.randrange(10 ** 6)
	print("SMS to %s: 您的新密码是 %s" % (u["account"], u["password"]), flush=True)
	return {}


def h_changePassword(p, host):
	u = user_of(p)
	if p.get("oldPassword") != u["password"]:
		raise Refusal("badPassword", "旧密码错误")
	if not p.get("newPassword"):
		raise Refusal("badPassword", "请输入新密码")
	u["password"] = p["newPassword"]
	return {}


def h_getUserInfo(p, host):
	u = user_of(p)
	return {"userVo": {"userName": u["name"], "address": u["address"], "mailAddress": u["mail"],
					   "identityCard": u["identityCard"]}}


def h_updateUserInfo(p, host):
	u = user_of(p)
	for key, field in (("userVo.address", "address"), ("userVo.mailAddress", "mail")):
		if p.get(key):
			u[field] = p[key]
	return {}


def h_findDriverList(p, host):
	user_of(p)
	return {"driverList": [{"userId": d["id"], "userName": d["name"], "mobilePhone": d["tel"], "sex": d["sex"]}
						   for d in STATE["drivers"].values()]}


def h_searchKeyboxList(p, host):
	user_of(p)
	return {"keyboxList": [{"keyboxId": k["id"], "keyboxDesc": k["place"], "stationname": k["name"]}
						   for k in STATE["keyboxes"].values()]}


def h_searchPackageList(p, host):
	user_of(p)
	return {"packageList": [{"packageId": k["id"], "packageName": k["name"], "packageType": k["type"],
							 "packageCanBook": k["canBook"], "packageHourCount": str(k["hours"]),
							 "packageTypeStartTime": k["startMinute"], "packageTypeEndTime": k["endMinute"],
							 "packageStartDatetime": "2020-01-01 00:00:00", "packageEndDatetime": "2099-12-31 23:59:59",
							 "packageStatus": "1"} for k in STATE["packages"].values()]}


def h_searchFreeCarList(p, host):
	user_of(p)
	if p.get("stationId") not in STATE["keyboxes"]:
		raise Refusal("noKeybox", "请选择绿狗管家位置")
	start, end = window(p, "bookStartDatetime", "bookEndDatetime")
	t = now()
	keys = ("carId", "carNumber", "carPicAndroid", "soc", "carTime", "carOdometer", "carTypeId", "carType",
			"carBrand", "carLevel", "carLimitFlg", "carNickName")
	return {"carList": [car_vo(c, *keys) for c in STATE["cars"].values()
						if c["keyboxId"] == p["stationId"] and not car_busy(c["id"], start, end, t)]}


def h_calcRentPrice(p, host):
	user_of(p)
	start, end = window(p, "startDatetime", "endDatetime")
	return {"price": money(price_of(p.get("carTypeId"), p.get("packageId"), start, end))}


def h_bookCar(p, host):
	u = user_of(p)
	if u["status"] in ("0", "4"):
		raise Refusal("badStatus", "请先上传身份证和驾驶证照片")
	if u["status"] == "2":
		raise Refusal("badStatus", "您有账单未支付，无法预约车辆。请尽快完成支付")
	if u["status"] == "3":
		raise Refusal("badStatus", "您的身份证和驾照正在审核中，无法预约车辆")
	if current(u):
		raise Refusal("hasRent", "您已有未完成的订单，无法再次预约")
	car = STATE["cars"].get(p.get("carId"))
	if car is None:
		raise Refusal("noCar", "车辆不存在")
	start, end = window(p, "bookStartDatetime", "bookEndDatetime")
	if end < now():
		raise Refusal("badTime", "还车时间需大于当前时间")
	if p.get("driverId") and p["driverId"] not in STATE["drivers"]:
		raise Refusal("noDriver", "司机不存在")
	if p.get("packageId") and p["packageId"] not in STATE["packages"]:
		raise Refusal("noPackage", "套餐不存在")
	if car_busy(car["id"], start, end, now()):
		raise Refusal("carBusy", "该车辆在所选时间已被预约，请重新选择")
	new_rent(u["account"], car["id"], start, end, "10", p)
	if p.get("invoiceStatus") == "1":
		u["invoice"] = {"type": p.get("invoiceType") or "0", "name": p.get("invoiceName", ""),
						"address": p.get("invoiceAddress", ""), "zipcode": p.get("invoiceZipcode", ""),
						"receiver": p.get("invoiceReceiver", ""), "phone": p.get("invoicePhone", "")}
	tick()
	return {}


def h_getLastInvoiceInfo(p, host):
	inv = user_of(p).get("invoice")
	if not inv:
		raise Refusal("noInvoice", "没有发票记录")
	return {"invoiceVo": {"lastInvoiceType": "单位" if inv["type"] == "1" else "个人",
						  "lastInvoiceName": inv["name"], "lastInvoiceAddress": inv["address"],
						  "lastInvoiceZipcode": inv["zipcode"], "lastInvoiceReceiver": inv["receiver"],
						  "lastInvoicePhone": inv["phone"]}}


def h_getCurrentRentAndCarInfo(p, host):
	r = current(user_of(p))
	if r is None:
		raise Refusal("noRent", "您当前没有订单")
	driver = STATE["drivers"].get(r["driverId"])
	package = STATE["packages"].get(r["packageId"])
	differs = max(1, int((now() - r["rentStart"]).total_seconds())) if r["status"] == "60" else 0
	return {"rentInfo": {"rentId": r["rentId"], "barCode": r["barCode"], "billId": "", "rentStatus": r["status"],
						 "bookStartDatetime": fmt(r["bookStart"]), "bookEndDatetime": fmt(r["bookEnd"]),
						 "rentStartDatetime": fmt(r["rentStart"]), "rentEndDatetime": fmt(r["rentEnd"]),
						 "carDetailVo": car_vo(STATE["cars"][r["carId"]], "carLevel", "carNumber", "chargeStatus", "soc"),
						 "bookStartKeyboxPlace": place(r["keyboxId"]),
						 "differs": str(differs), "hasDriver": "1" if driver else "0",
						 "driverName": driver["name"] if driver else "", "packageName": package["name"] if package else ""}}


def h_takeCar(p, host):
	u = user_of(p)
	r = current(u)
	if r is None or r["status"] not in ("10", "20", "30") or r["barCode"] != p.get("barCode"):
		raise Refusal("badBarCode", "二维码无效或订单已失效")
	r["status"], r["rentStart"] = "60", now()
	return {}


def rent_in_use(u):
	r = current(u)
	if r is None or r["status"] not in ("50", "60"):
		raise Refusal("noRent", "您没有使用中的订单")
	return r, STATE["cars"][r["carId"]]


def h_startCharge(p, host):
	r, car = rent_in_use(user_of(p))
	if p.get("portId") != car["keyRfId"]:
		raise Refusal("badCode", "二维码与当前订单车辆不符")
	car["chargeStatus"] = "1"
	return {}


def h_stopCharge(p, host):
	r, car = rent_in_use(user_of(p))
	if car["chargeStatus"] != "1":
		raise Refusal("notCharging", "车辆未在充电")
	car["chargeStatus"] = "0"
	return {}


def h_returnCar(p, host):
	r, car = rent_in_use(user_of(p))
	if p.get("keyRfId") != car["keyRfId"]:
		raise Refusal("badKey", "钥匙与当前订单车辆不符")
	r.update(status="90", rentEnd=now(), endKeyboxId=car["keyboxId"])
	r["cost"] = price_of(car["typeId"], r["packageId"], r["rentStart"], r["rentEnd"])
	return {}


def h_searchRentHistory(p, host):
	u = user_of(p)
	status, lo, hi, bill = (p.get(k) or "" for k in ("rentStatus", "rentStartDate", "rentEndDate", "billId"))
	out = []
	for r in STATE["rents"]:
		day = (r["rentStart"] or r["bookStart"]).strftime("%Y-%m-%d")
		if r["account"] != u["account"] or (status == "1" and r["status"] != "90") \
				or (status == "0" and r["status"] not in CANCELLED) or (lo and day < lo) or (hi and day > hi) \
				or (bill and (r["status"] != "90" or bill_key(r) != bill)):
			continue
		car = STATE["cars"][r["carId"]]
		out.append({"rentId": r["rentId"], "rentStatus": r["status"], "rentSum": money(r["cost"]),
					"bookStartDatetime": fmt(r["bookStart"]), "bookEndDatetime": fmt(r["bookEnd"]),
					"rentStartDatetime": fmt(r["rentStart"]), "rentEndDatetime": fmt(r["rentEnd"]),
					"startKeyboxPlace": place(r["keyboxId"]), "endKeyboxPlace": place(r["endKeyboxId"]),
					"carDetailVo": car_vo(car, "carTypePicAndroid", "carType", "carLevel", "carNumber", "carNickName")})
	out.sort(key=lambda x: x["bookStartDatetime"], reverse=True)
	return {"rentList": out}


def h_searchBill(p, host):
	return {"billList": bills(user_of(p))}


def h_getNewAndroid(p, host):
	return {"version": STATE["version"], "url": "https://%s/files/greengo.apk" % host}


def h_uploadUserPic(p, host):
	u = user_of(p)
	pic_type = p.get("picType")
	if pic_type not in ("1", "2"):
		raise Refusal("badPicType", "照片类型错误")
	if "file" not in p.get("_files", {}):
		raise Refusal("noFile", "请选择照片")
	name, data = p["_files"]["file"]
	ext = os.path.splitext(name)[1].lstrip(".") or "jpg"
	with open(os.path.join(WORK, "uploads", "%s_%s.%s" % (u["account"], pic_type, ext)), "wb") as f:
		f.write(data)
	u["pics"].add(pic_type)
	if u["pics"] >= {"1", "2"} and u["status"] in ("0", "4"):
		u["status"] = "3"
	return {}


def h_reset(p, host):
	load()
	return {}


def multipart(body, ctype):
	boundary = re.search(r'boundary="?([^";]+)', ctype).group(1).encode()
	fields, files = {}, {}
	for part in body.split(b"--" + boundary)[1:-1]:
		head, _, data = part[2:].partition(b"\r\n\r\n")
		data = data[:-2] if data.endswith(b"\r\n") else data
		head = head.decode("utf-8", "replace")
		name = re.search(r'[; ]name="([^"]*)"', head).group(1)
		filename = re.search(r'filename="([^"]*)"', head)
		if filename:
			files[name] = (filename.group(1), data)
		else:
			fields[name] = data.decode("utf-8")
	fields["_files"] = files
	return fields


class Handler(BaseHTTPRequestHandler):
	def setup(self):
		self.request = CTX.wrap_socket(self.request, server_side=True)
		super().setup()

	def log_message(self, form, *args):
		print("%s %s" % (self.address_string(), form % args), flush=True)

	def do_GET(self):
		self.route(b"")

	def do_POST(self):
		self.route(self.rfile.read(int(self.headers.get("Content-Length") or 0)))

	def send(self, code, body, ctype):
		self.send_response(code)
		self.send_header("Content-Type", ctype)
		self.send_header("Content-Length", str(len(body)))
		self.end_headers()
		self.wfile.write(body)

	def route(self, body):
		url = urlsplit(self.path)
		folder, _, name = url.path.strip("/").partition("/")
		if folder in ("ecrentimages", "files") and name:
			path = os.path.join(HERE, folder, os.path.basename(name))
			if not os.path.isfile(path):
				return self.send(404, b"not found", "text/plain")
			with open(path, "rb") as f:
				data = f.read()
			return self.send(200, data, "image/png" if path.endswith(".png") else "application/vnd.android.package-archive")
		handler = globals().get("h_" + url.path.strip("/")[:-3]) if url.path.endswith(".do") else None
		if handler is None:
			return self.send(404, b"not found", "text/plain")
		ctype = self.headers.get("Content-Type") or ""
		if ctype.startswith("multipart/form-data"):
			p = multipart(body, ctype)
		else:
			p = dict(parse_qsl(url.query + "&" + body.decode("latin-1"), keep_blank_values=True, encoding="utf-8"))
		with LOCK:
			tick()
			try:
				reply = dict({"errorInfo": None}, **handler(p, self.headers.get("Host") or "localhost:%d" % PORT))
			except Refusal as e:
				print("  refused: %s %s" % (e.status, e.info), flush=True)
				reply = {"errorInfo": {"exceptionStatus": e.status, "exceptionInfo": e.info}}
			except Exception as e:
				print("  failed: %r" % e, flush=True)
				return self.send(500, b"server error", "text/plain")
		self.send(200, json.dumps(reply).encode("ascii"), "application/json;charset=UTF-8")


def make_cert(work):
	key, cert, jks = (os.path.join(work, n) for n in ("server.key", "server.crt", "truststore.jks"))
	if not all(os.path.exists(f) for f in (key, cert, jks)):
		subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", key, "-out", cert,
						"-days", "3650", "-subj", "/CN=localhost", "-addext", "subjectAltName=DNS:localhost,IP:127.0.0.1"],
					   check=True, capture_output=True)
		if os.path.exists(jks):
			os.remove(jks)
		subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "greengo", "-file", cert, "-keystore", jks,
						"-storepass", "changeit", "-storetype", "JKS"], check=True, capture_output=True)
	ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
	ctx.load_cert_chain(cert, key)
	return ctx


if __name__ == "__main__":
	PORT, WORK = int(sys.argv[1]), os.path.abspath(sys.argv[2])
	os.makedirs(os.path.join(WORK, "uploads"), exist_ok=True)
	CTX = make_cert(WORK)
	load()
	server = ThreadingHTTPServer(("127.0.0.1", PORT), Handler)
	server.daemon_threads = True
	print("READY %d" % PORT, flush=True)
	server.serve_forever()

#!/usr/bin/env python3
"""Stand-in for the SDK's account and pay server, kept in memory; answers every pay unpaid."""
import hashlib, json, time, uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl

APPS = {"YOUR_APP_ID": "YOUR_APP_SECRET"}
users, visitors, tokens = {}, {}, {}  # by account name, deviceuuid, token


def answer(state, message, data=None, remark="0"):
    return {"state": state, "message": message, "remark": remark, "data": data or {}}


def new_user(account, password, mode):
    return {"account": account, "password": password, "mode": mode, "bindaccount": "",
            "passport": uuid.uuid4().hex[:10]}


def logged_in(user, message, remark="0"):
    token = uuid.uuid4().hex
    tokens[token] = user
    return answer("0", message, {"token": token, "expire": str(int(time.time()) + 7200)}, remark)


def handle(form):
    secret = APPS.get(form.get("appid"))
    signed = "".join(form[key] for key in sorted(form) if key != "sign") + str(secret)
    if secret is None or hashlib.md5(signed.encode()).hexdigest() != form.get("sign"):
        return answer("1", "unknown app or wrong sign")
    fun, user = form["fun"], tokens.get(form.get("token"))
    if fun == "login":
        user = users.get(form["account"])
        if user is None:
            users[form["account"]] = new_user(form["account"], form["password"], "1")
            return logged_in(users[form["account"]], "registered", "1")
        if user["password"] != form["password"]:
            return answer("1", "wrong password")
        return logged_in(user, "ok")
    if fun == "visitor":
        if form["deviceuuid"] not in visitors:
            visitors[form["deviceuuid"]] = new_user("visitor" + uuid.uuid4().hex[:8], "", "3")
        return logged_in(visitors[form["deviceuuid"]], "ok")
    if user is None:
        return answer("1", "unknown token")
    if fun == "getuserinfo":
        return answer("0", "ok", {"appid": form["appid"], "point": "0", "level": "1",
                                  **{k: user[k] for k in ("passport", "account", "bindaccount", "mode")}})
    if fun == "bind":
        if user["mode"] != "3" or form["account"] in users:
            return answer("1", "cannot bind")
        user.update(bindaccount=form["account"], password=form["password"], mode="1")
        users[form["account"]] = user
        return logged_in(user, "bound")
    if fun == "pay":
        return answer("1", "order %s unpaid" % form["cporderid"])
    return answer("1", "unknown fun")


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        form = dict(parse_qsl(self.rfile.read(int(self.headers["Content-Length"])).decode()))
        reply = json.dumps(handle(form), ensure_ascii=False).encode()
        self.send_response(200)
        self.end_headers()
        self.wfile.write(reply)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", 8720), Handler).serve_forever()

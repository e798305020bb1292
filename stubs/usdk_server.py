#!/usr/bin/env python3
"""Stand-in for the usdk server (see README): answers each posted command, cmd 601 (token check)
and cmd 602 (role upload), and prints what it received and answered.
Usage: python3 stubs/usdk_server.py PORT"""
import json
import sys
import uuid
from http.server import BaseHTTPRequestHandler, HTTPServer

ROLE_KEYS = ("role", "rolename", "serverid", "servername", "rolelevel")
users = {}  # userid -> unique key, for each user that passed the token check


def answer(command):
    cmd = command.get("cmd")
    reply = {"cmd": cmd, "code": 0, "message": ""}
    if cmd == 601:
        if command.get("uin") and command.get("token"):
            users[command.get("userid")] = key = uuid.uuid4().hex
            reply.update(code=1, uniquekey=key, token=uuid.uuid4().hex)
        else:
            reply["message"] = "uin and token are required"
    elif cmd == 602:
        missing = [k for k in ROLE_KEYS if not command.get(k)]
        if command.get("userid") not in users:
            reply["message"] = "user has not passed the token check"
        elif missing:
            reply["message"] = "missing " + ", ".join(missing)
        else:
            reply["code"] = 1
    else:
        reply["message"] = "unknown cmd"
    return reply


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        try:
            commands = json.loads(body)
        except ValueError:
            self.send_error(400, "body is not JSON")
            return
        replies = [answer(c) for c in commands]
        print("received:", json.dumps(commands, ensure_ascii=False), flush=True)
        print("answered:", json.dumps(replies, ensure_ascii=False), flush=True)
        data = json.dumps(replies).encode()
        self.send_response(200)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    HTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()

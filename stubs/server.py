#!/usr/bin/env python3
"""Backend stand-in: a small working replacement of the app's server, which is not to be had.

It serves the app's requests on 127.0.0.1:80 (stubs/hosts maps the app's four host names here):
the ads, filtered, sorted and paged, the bookmarked ads, the VIP price, new ads with their pictures,
the pictures, the text pages, contact messages and the payment page. The payment page is a billing
stand-in: it always says that the ad is unpaid. Seed ads come from ads.json, seed pictures from
uploads/ and the pages from pages/, all beside this file. What the app sends is kept for the life of
the process; pictures and messages are also written under the data folder, the first argument
(a new temporary folder when none is given).

Bodies are UTF-8, and the Content-Type names no charset, as the app expects.
"""
import base64
import json
import os
import re
import sys
import tempfile
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
PAGE_SIZE = 20
BOUNDED = {"price": "gheymat", "level": "level", "homelvel": "levelhome"}
SORTS = ("war", "num", "level", "cup")
VIP_PRICE = "50000"

lock = threading.Lock()
with open(os.path.join(HERE, "ads.json"), encoding="utf-8") as f:
    ads = json.load(f)
data_dir = sys.argv[1] if len(sys.argv) > 1 else tempfile.mkdtemp(prefix="clanshop-")
uploads_dir = os.path.join(data_dir, "uploads")
os.makedirs(uploads_dir, exist_ok=True)


def given(params, name):
    """The parameter's value, or None where it is absent, "null" or empty."""
    value = params.get(name, [""])[0]
    return None if value in ("", "null") else value


def number(value):
    try:
        return int(value)
    except ValueError:
        return 0


def newest_first(rows):
    return sorted(rows, key=lambda ad: number(ad["id"]), reverse=True)


def page(rows, params):
    after = given(params, "after") or "0"
    p = number(after[1:]) if len(after) > 1 else 0
    return rows[PAGE_SIZE * p:PAGE_SIZE * (p + 1)]


def get_data(params):
    with lock:
        rows = newest_first(ads)
    ad_id = given(params, "id")
    if ad_id is not None:
        return [ad for ad in rows if ad["id"] == ad_id]
    adtype = given(params, "adtype")
    if adtype is not None:
        rows = [ad for ad in rows if ad["adtype"] == adtype]
    field = BOUNDED.get(given(params, "for"))
    if field:
        low, high = given(params, "min"), given(params, "max")
        if low is not None:
            rows = [ad for ad in rows if number(ad[field]) >= number(low)]
        if high is not None:
            rows = [ad for ad in rows if number(ad[field]) <= number(high)]
    return page(rows, params)


def get_filter_data(params):
    with lock:
        rows = newest_first(ads)
    makan = given(params, "makan")
    if makan is not None:
        rows = [ad for ad in rows if ad["makan"] == makan.replace("-", " ")]
    sort = given(params, "sort")
    if sort in SORTS:
        rows.sort(key=lambda ad: number(ad[sort]), reverse=True)
    return page(rows, params)


def favourites(form):
    """The ads named by the app's " where id in(3,7)"; no SQL is run."""
    found = re.search(r"in\s*\(([\d,\s]*)\)", given(form, "fav") or "")
    ids = set(re.findall(r"\d+", found.group(1))) if found else set()
    with lock:
        return newest_first([ad for ad in ads if ad["id"] in ids])


def save_picture(name, encoded):
    with open(os.path.join(uploads_dir, name), "wb") as out:
        out.write(base64.b64decode(encoded))
    return name


def add_ad(form):
    with lock:
        ad_id = str(max(number(ad["id"]) for ad in ads) + 1)
        ad = {key: form.get(key, [""])[0] for key in
              ("clanname", "num", "level", "levelhome", "gem", "gheymat", "cup", "rules", "tel", "email")}
        pictures = {}
        for field, name in (("img1", "1"), ("img2", "2"), ("simgsmall", "small")):
            encoded = given(form, field)
            pictures[field] = save_picture("%s_%s.jpg" % (ad_id, name), encoded) if encoded else "0"
        ad.update(id=ad_id, pic=pictures["simgsmall"], img1=pictures["img1"], img2=pictures["img2"],
                  war="0", leader="0", makan="", adtype="0")
        ads.append(ad)
    return "ok" + ad_id


def contact(form):
    message = {"email": form.get("email", [""])[0], "message": form.get("message", [""])[0]}
    with lock, open(os.path.join(data_dir, "messages.jsonl"), "a", encoding="utf-8") as out:
        out.write(json.dumps(message, ensure_ascii=False) + "\n")
    return "ok"


def payment_page(params):
    ad_id = given(params, "adid")
    with lock:
        known = any(ad["id"] == ad_id for ad in ads)
    if not known:
        return None
    return ("<html><body dir=\"rtl\"><h3>پرداخت آگهی شماره %s</h3>"
            "<p>وضعیت: پرداخت نشده</p></body></html>" % ad_id)


class Handler(BaseHTTPRequestHandler):

    def send(self, body, content_type="text/html", status=200):
        if isinstance(body, str):
            body = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def contacts(self, rows):
        self.send(json.dumps({"contacts": rows}, ensure_ascii=False))

    def do_GET(self):
        url = urlsplit(self.path)
        params = parse_qs(url.query, keep_blank_values=True)
        if url.path == "/getData.php":
            self.contacts(get_data(params))
        elif url.path == "/getFilterData.php":
            self.contacts(get_filter_data(params))
        elif url.path == "/getVipPrice.php":
            self.send(VIP_PRICE)
        elif url.path == "/getPage.php" and given(params, "w") in ("aboutus", "rules"):
            with open(os.path.join(HERE, "pages", given(params, "w") + ".txt"), encoding="utf-8") as f:
                self.send(f.read())
        elif url.path.startswith("/uploads/"):
            self.picture(os.path.basename(url.path))
        elif url.path == "/payit.php":
            page = payment_page(params)
            self.send(page or "not found", status=200 if page else 404)
        else:
            self.send("not found", status=404)

    def picture(self, name):
        for folder in (uploads_dir, os.path.join(HERE, "uploads")):
            path = os.path.join(folder, name)
            if name and os.path.isfile(path):
                with open(path, "rb") as f:
                    return self.send(f.read(), "image/png" if name.endswith(".png") else "image/jpeg")
        self.send("not found", status=404)

    def do_POST(self):
        url = urlsplit(self.path)
        params = parse_qs(url.query)
        length = int(self.headers.get("Content-Length") or 0)
        form = parse_qs(self.rfile.read(length).decode("utf-8"), keep_blank_values=True)
        if url.path == "/getFilterData.php" and given(params, "fav") == "true":
            self.contacts(favourites(form))
        elif url.path == "/getAdd.php":
            self.send(add_ad(form))
        elif url.path == "/contactus.php":
            self.send(contact(form))
        else:
            self.send("not found", status=404)

    def log_message(self, format, *args):
        pass


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", 80), Handler)
    print("backend stand-in on 127.0.0.1:80, data in " + data_dir, flush=True)
    server.serve_forever()

"""Writes the Quran text resources and the search and tafsir databases that the app reads, from the
npm package quran-json 3.1.2. Usage: python3 scripts/generate_data.py <output directory>"""
import json
import os
import sqlite3
import subprocess
import sys
import tarfile
from xml.sax.saxutils import escape

PACKAGE = "quran-json@3.1.2"
ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
JUZ = "1:1 2:142 2:253 3:93 4:24 4:148 5:82 6:111 7:88 8:41 9:93 11:6 12:53 15:1 17:1 18:75 21:1 23:1 25:21 " \
      "27:56 29:46 33:31 36:28 39:32 41:47 46:1 51:31 58:1 67:1 78:1"
TOPICS = """Prayer 2:43 2:238 11:114 17:78 20:14 29:45
Charity 2:261 2:271 2:274 9:60 57:18
Patience 2:153 2:155 3:200 16:127 39:10
Mercy 6:12 7:156 21:107 39:53
Fasting 2:183 2:184 2:185 2:187
Parents 2:83 17:23 17:24 29:8 31:14 46:15
Pilgrimage 2:158 2:196 2:197 3:97 22:27
Repentance 4:17 9:104 11:3 25:70 66:8"""
NOTES = {
    1: ["Every reading begins in the name of Allah, whose mercy is wide and never ceases.",
        "All praise belongs to Allah alone, who creates, sustains and governs every world.",
        "Mercy is named again to show that His care for His creation is lasting and complete.",
        "He alone rules the Day when every deed is weighed, so the believer keeps that Day in mind.",
        "The believer pledges to worship Allah alone and to rely on Him alone for help.",
        "This is the heart of the prayer: a request to be guided onto the straight way and kept on it.",
        "The straight way is that of people Allah has blessed, not of those who earned anger or went astray."],
    103: ["Allah swears by time, in whose passing every human life is spent.",
          "Every person is at a loss, because each moment that passes cannot be brought back.",
          "Only those escape the loss who believe, do good, and urge one another to truth and to patience."],
    108: ["Allah has given His Prophet an abundance of good, among it a river in Paradise named al-Kawthar.",
          "The fitting thanks for this gift is to pray to the Lord alone and to sacrifice for Him alone.",
          "The one who hates the Prophet is the one truly cut off from lasting good and remembrance."],
    112: ["The Prophet is told to declare that Allah is One, unique in His being.",
          "Allah is the Eternal Refuge: all creation depends on Him while He needs no one.",
          "He has no child and no parent, for He is not like any created being.",
          "Nothing in existence is equal or comparable to Him."],
    113: ["The believer is taught to seek refuge with the Lord of daybreak, who brings light out of darkness.",
          "Refuge is sought from the harm of anything He has created.",
          "And from the harm of the night when its darkness settles, a time when dangers spread.",
          "And from the harm of those who practise sorcery by blowing on knots.",
          "And from the harm of the envier when he acts on his envy."],
    114: ["Refuge is sought with the Lord who cares for and nurtures all people.",
          "He is their true King, whose rule over them is complete.",
          "He is their God, the only one who deserves their worship.",
          "Protection is asked from the whisperer who slinks away when Allah is remembered.",
          "That whisperer plants doubts and evil suggestions in the hearts of people.",
          "Such whisperers come from among the jinn and from among people."],
}


def load():
    cache = os.path.join(ROOT, "target", "npm-cache")
    tgz = os.path.join(cache, PACKAGE.replace("@", "-") + ".tgz")
    if not os.path.exists(tgz):
        os.makedirs(cache, exist_ok=True)
        subprocess.run(["npm", "pack", "--loglevel=error", PACKAGE], cwd=cache, check=True, stdout=subprocess.DEVNULL)
    with tarfile.open(tgz) as tar:
        return [json.load(tar.extractfile("package/dist/quran_%s.json" % n)) for n in ("en", "transliteration")]


def write_xml(path, suras, key):
    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<quran>"]
    for sura in suras:
        lines.append('<sura index="%d">' % sura["id"])
        for verse in sura["verses"][1 if sura["id"] == 1 else 0:]:
            lines.append('<aya index="%d" text="%s"/>' % (verse["id"], escape(verse[key], {'"': "&quot;"})))
        lines.append("</sura>")
    lines.append("</quran>\n")
    with open(path + ".tmp", "w", encoding="utf-8") as f:
        f.write("\n".join(lines))
    os.replace(path + ".tmp", path)


def write_db(path, tables):
    tmp = path + ".tmp"
    if os.path.exists(tmp):
        os.remove(tmp)
    db = sqlite3.connect(tmp)
    with db:
        for name, columns, rows in [("android_metadata", "locale TEXT", [("en_US",)])] + tables:
            db.execute("CREATE TABLE %s (%s)" % (name, columns))
            if rows:
                db.executemany("INSERT INTO %s VALUES (%s)" % (name, ", ".join("?" * len(rows[0]))), rows)
    db.close()
    os.replace(tmp, path)


def main(out):
    xml_dir = os.path.join(out, "res", "xml")
    db_dir = os.path.join(out, "assets", "databases")
    outputs = [os.path.join(xml_dir, n + ".xml") for n in ("quran_uthmani_2", "en_transliteration", "en_sahih")] + \
              [os.path.join(db_dir, n + ".db") for n in ("search_quran", "tafsir_ibne_kathir")]
    if all(os.path.exists(p) and os.path.getmtime(p) > os.path.getmtime(__file__) for p in outputs):
        return
    os.makedirs(xml_dir, exist_ok=True)
    os.makedirs(db_dir, exist_ok=True)
    en, translit = load()
    for path, suras, key in zip(outputs, (en, translit, en), ("text", "transliteration", "translation")):
        write_xml(path, suras, key)

    starts = [tuple(map(int, r.split(":"))) for r in JUZ.split()]

    def juz(s, a):
        return sum(1 for start in starts if start <= (s, a))

    verses = [(s["id"], juz(s["id"], v["id"]), v["id"], v["translation"]) for s in en for v in s["verses"]]
    topics, details = [], []
    for tid, line in enumerate(TOPICS.splitlines(), 1):
        name, *refs = line.split()
        topics.append((tid, name))
        for s, a in (map(int, r.split(":")) for r in refs):
            details.append((len(details) + 1, tid, juz(s, a), s, a))
    write_db(outputs[3], [
        ("search_quran_table", "index_id INTEGER PRIMARY KEY, surah_no INTEGER, juz_no INTEGER, verse_no INTEGER, "
         "verse_text TEXT", [(i,) + v for i, v in enumerate(verses, 1)]),
        ("topics_main_table", "topic_id INTEGER PRIMARY KEY, topic_name TEXT", topics),
        ("topics_detail_table", "topic_detail_id INTEGER PRIMARY KEY, topic_id INTEGER, juz_no INTEGER, "
         "surah_no INTEGER, verse_no INTEGER", details),
    ])
    tafsir = []
    for s, notes in NOTES.items():
        assert len(notes) == len(en[s - 1]["verses"])
        tafsir += [(len(tafsir) + a, s, a, note) for a, note in enumerate(notes, 1)]
    write_db(outputs[4], [
        ("tafsir_data_table", "tafsir_id INTEGER PRIMARY KEY, tafsir_surah_no INTEGER, tafsir_ayah_no INTEGER, "
         "tafsir_text TEXT", tafsir),
        ("bookmark", "id INTEGER PRIMARY KEY AUTOINCREMENT, surah_no INTEGER, ayah_no INTEGER, "
         "surah_name_arabic TEXT, surah_name_transliteration TEXT, surah_name_english TEXT", []),
    ])


if __name__ == "__main__":
    main(sys.argv[1])

#!/usr/bin/env python3
"""Writes values/public.xml and values/ids.xml into OUT so that aapt gives every resource that
res/ defines the id R.java holds for it.

Usage: public_ids.py R.java RES_DIR OUT_DIR
"""
import os
import re
import sys
import xml.etree.ElementTree as ET

r_java, res_dir, out_dir = sys.argv[1:4]

ids = {}  # (type, name) -> hex id
kind = None
for line in open(r_java, encoding='utf-8'):
    m = re.search(r'static final class (\w+)', line)
    if m:
        kind = m.group(1)
        continue
    m = re.search(r'int (\w+)=(0x[0-9a-fA-F]+);', line)
    if m and kind:
        ids[(kind, m.group(1))] = m.group(2)

VALUE_TAGS = {'string': 'string', 'color': 'color', 'style': 'style', 'bool': 'bool',
              'array': 'array', 'string-array': 'array', 'integer-array': 'array',
              'dimen': 'dimen', 'integer': 'integer', 'attr': 'attr'}
defined = set()
for folder in sorted(os.listdir(res_dir)):
    path = os.path.join(res_dir, folder)
    rtype = folder.split('-')[0]
    for file in sorted(os.listdir(path)):
        if rtype != 'values':
            defined.add((rtype, file.split('.')[0]))
            continue
        for el in ET.parse(os.path.join(path, file)).getroot():
            rtype_of = el.get('type') if el.tag == 'item' else VALUE_TAGS.get(el.tag)
            if rtype_of and el.get('name'):
                defined.add((rtype_of, el.get('name')))

values = os.path.join(out_dir, 'values')
os.makedirs(values, exist_ok=True)
with open(os.path.join(values, 'ids.xml'), 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (rtype, name) in sorted(ids):
        if rtype == 'id':
            f.write('    <item type="id" name="%s"/>\n' % name)
    f.write('</resources>\n')
with open(os.path.join(values, 'public.xml'), 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (rtype, name), value in sorted(ids.items()):
        if rtype == 'id' or (rtype, name) in defined:
            f.write('    <public type="%s" name="%s" id="%s"/>\n' % (rtype, name, value))
    f.write('</resources>\n')

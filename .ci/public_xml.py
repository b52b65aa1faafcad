#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml (and ids.xml): every resource that res/ defines and the
given R.java names keeps R.java's id. Run it after adding resources; commit both files."""
import os, re, glob
root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
res = os.path.join(root, 'src/main/res')
record, cur = {}, None
for line in open(os.path.join(root, 'src/main/java/com/alnevio/R.java'), encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m: cur = m.group(1); continue
    m = re.match(r'\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);', line)
    if m and cur != 'styleable': record[(cur, m.group(1))] = m.group(2)
defined, ids = {}, set()
VALUE_TYPES = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'array': 'array', 'string-array': 'array',
               'integer-array': 'array', 'style': 'style', 'attr': 'attr', 'integer': 'integer', 'plurals': 'plurals',
               'bool': 'bool'}
for path in glob.glob(os.path.join(res, '*', '*')):
    folder, name = os.path.basename(os.path.dirname(path)), os.path.basename(path)
    rtype = folder.split('-')[0]
    text = open(path, encoding='utf-8', errors='replace').read() if name.endswith('.xml') else ''
    if rtype == 'values':
        if name in ('public.xml', 'ids.xml'): continue
        for tag, n in re.findall(r'<(\w[\w-]*)\s+name="([^"]+)"', text):
            if tag in VALUE_TYPES: defined[(VALUE_TYPES[tag], n.replace('.', '_'))] = n
            elif tag == 'item':
                t = re.search(r'<item\s+name="%s"\s+type="(\w+)"|<item\s+type="(\w+)"\s+name="%s"' % (re.escape(n), re.escape(n)), text)
                if t: defined[(t.group(1) or t.group(2), n)] = n
    else:
        defined[(rtype, name.split('.')[0])] = name.split('.')[0]
    ids.update(re.findall(r'@\+id/(\w+)', text))
defined.update({('id', i): i for i in ids})
pinned = sorted((t, defined[(t, n)], record[(t, n)]) for (t, n) in defined if (t, n) in record)
with open(os.path.join(res, 'values/public.xml'), 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- written by .ci/public_xml.py: the ids of the given R.java -->\n<resources>\n')
    for t, n, v in pinned:
        f.write('    <public type="%s" name="%s" id="%s"/>\n' % (t, n, v))
    f.write('</resources>\n')
with open(os.path.join(res, 'values/ids.xml'), 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for i in sorted(i for i in ids if ('id', i) in record):
        f.write('    <item type="id" name="%s"/>\n' % i)
    f.write('</resources>\n')
print('pinned %d of %d defined; %d ids' % (len(pinned), len(defined), len(ids)))

"""Rewrites unpacked library resources (argument: the folder of unpacked AARs) into forms that
Debian's aapt (API 29) reads: macros inlined, ids declared as items, fractions typed, attributes
re-declared without a format, layout ids created where they are used, android:lStar dropped."""
import pathlib
import re
import sys

root = pathlib.Path(sys.argv[1])
values = list(root.glob('*/res/values*/*.xml'))
macros = {}
for f in values:
    for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', f.read_text(encoding='utf-8')):
        macros[name] = value.strip()


def inline(text):
    for _ in range(5):
        text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
    return text


for f in values:
    text = f.read_text(encoding='utf-8')
    new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
    new = inline(new)
    new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
    new = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', new)
    new = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', new)
    new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', new)
    new = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', new)
    new = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', new)
    if new != text:
        f.write_text(new, encoding='utf-8')

for f in root.glob('*/res/*/*.xml'):
    if f.parent.name.startswith('values'):
        continue
    text = f.read_text(encoding='utf-8')
    new = inline(text.replace('="@id/', '="@+id/'))
    if new != text:
        f.write_text(new, encoding='utf-8')

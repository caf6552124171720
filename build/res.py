"""Resource helpers for build/android.sh.

fix AAR_DIR ANDROID_ALL_JAR STUB_DIR: rewrites what aapt1 rejects in the AARs' resources (same
meaning, older syntax) and writes a framework stub with the android symbols framework-res.apk
(API 29) lacks, at their real ids read from android-all.
check HAND_R GENERATED_R PUBLIC_XML: fails when a resource the app defines (each is pinned in
public.xml) got another id than R.java gives it.
"""
import glob, os, re, subprocess, sys


def files(root, pattern):
    return glob.glob(os.path.join(root, '*', 'res', pattern, '*.xml'))


def fix(aar_dir, android_all, stub):
    macros = {}
    for f in files(aar_dir, 'values*'):
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
            macros[name] = value.strip()
    needed = {'attr': set(), 'color': set()}
    for f in files(aar_dir, '*'):
        s = open(f, encoding='utf-8').read()
        o = s
        s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
        s = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', s)
        s = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', s)
        s = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], s)
        s = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', s)
        s = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', s)
        s = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', s)
        if not os.path.basename(os.path.dirname(f)).startswith('values'):
            s = re.sub(r'"@id/', '"@+id/', s)
        if s != o:
            open(f, 'w', encoding='utf-8').write(s)
        needed['attr'].update(re.findall(r'android:(lStar)\b', s))
        needed['color'].update(re.findall(r'@android:color/(system_\w+)', s))
    ids = {}
    for kind in needed:
        out = subprocess.run(['javap', '-cp', android_all, '-constants', 'android.R$' + kind],
                             capture_output=True, text=True).stdout
        for name, val in re.findall(r'int (\w+) = (-?\d+);', out):
            ids[(kind, name)] = int(val)
    os.makedirs(os.path.join(stub, 'res', 'values'), exist_ok=True)
    lines = []
    for kind in sorted(needed):
        for name in sorted(needed[kind]):
            if kind == 'attr':
                lines.append('<attr name="%s" format="float"/>' % name)
            else:
                lines.append('<color name="%s">#ff808080</color>' % name)
            lines.append('<public type="%s" name="%s" id="0x%08x"/>' % (kind, name, ids[(kind, name)]))
    open(os.path.join(stub, 'res', 'values', 'values.xml'), 'w').write(
        '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(lines) + '\n</resources>\n')
    open(os.path.join(stub, 'AndroidManifest.xml'), 'w').write(
        '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')


def check(hand, generated, public):
    def ids(path):
        s = open(path, encoding='utf-8').read()
        out = {}
        for cls, body in re.findall(r'class (\w+) \{(.*?)\n    \}', s, re.S):
            for name, val in re.findall(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', body):
                out[(cls, name)] = int(val, 0)
        return out
    mine, linked = ids(hand), ids(generated)
    pinned = [(t, n.replace('.', '_')) for t, n in re.findall(r'<public type="(\w+)" name="([^"]+)"', open(public).read())]
    bad = ['%s.%s: R.java %s, linked %s' % (c, n, mine.get((c, n)), linked.get((c, n)))
           for c, n in pinned if mine.get((c, n)) is None or mine.get((c, n)) != linked.get((c, n))]
    if bad:
        sys.exit('resource ids differ from R.java:\n' + '\n'.join(bad))


if __name__ == '__main__':
    {'fix': fix, 'check': check}[sys.argv[1]](*sys.argv[2:])

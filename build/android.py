#!/usr/bin/env python3
"""Build step for the Android parts Maven can't do: unpacks the AARs onto the class paths and runs
Debian's aapt over the app's and the libraries' resources (R classes and the resource apk)."""
import glob, os, re, shutil, subprocess, zipfile

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(base, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def unpack(aar, classes):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(target, 'aar', name)
    if not os.path.isdir(out):
        zipfile.ZipFile(aar).extractall(out)
    for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
        if os.path.exists(jar):
            zipfile.ZipFile(jar).extractall(classes)
    return out


def fix_values(text):
    macros = dict(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
    text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
    text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]+"', r'<attr name="\1"', text)
    text = re.sub(r'<attr format="[^"]+" name="(android:[^"]+)"', r'<attr name="\1"', text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    return text, macros


def fix_res(src, dst):
    """Copies a library's res folder, rewriting what API-29 aapt can't read."""
    macros = {}
    files = []
    for folder in sorted(os.listdir(src)):
        if re.search(r'-v(3[1-9]|[4-9]\d)\b', folder):
            continue
        for f in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, f)
            data = open(path, 'rb').read()
            if f.endswith('.xml'):
                text = data.decode('utf-8')
                if folder.startswith('values'):
                    text, found = fix_values(text)
                    macros.update(found)
                files.append((os.path.join(dst, folder, f), text))
            else:
                os.makedirs(os.path.join(dst, folder), exist_ok=True)
                open(os.path.join(dst, folder, f), 'wb').write(data)
    for path, text in files:
        text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
        text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
        if '/layout' in path:
            text = re.sub(r'"@id/', '"@+id/', text)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        open(path, 'w', encoding='utf-8').write(text)


def main():
    classes = os.path.join(target, 'classes')
    test_classes = os.path.join(target, 'test-classes')
    res_dirs, packages = [], []
    main_aars = sorted(glob.glob(os.path.join(target, 'aars', 'main', '**', '*.aar'), recursive=True))
    names = {os.path.basename(a) for a in main_aars}
    for aar in main_aars:
        out = unpack(aar, classes)
        res = os.path.join(out, 'res')
        rtxt = os.path.join(out, 'R.txt')
        if os.path.isdir(res):
            fixed = os.path.join(target, 'aar-res', os.path.basename(out))
            if not os.path.isdir(fixed):
                fix_res(res, fixed)
            res_dirs.append(fixed)
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    for aar in glob.glob(os.path.join(target, 'aars', 'test', '**', '*.aar'), recursive=True):
        if os.path.basename(aar) not in names:
            unpack(aar, test_classes)

    gen = os.path.join(target, 'generated-sources', 'r')
    os.makedirs(gen, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--custom-package', 'core',
           '-M', os.path.join(base, 'src', 'main', 'AndroidManifest.xml'),
           '-I', FRAMEWORK, '-J', gen, '-F', os.path.join(target, 'resources.ap_'),
           '--extra-packages', ':'.join(sorted(set(packages)))]
    assets = os.path.join(base, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    for res in [os.path.join(base, 'src', 'main', 'res')] + res_dirs:
        cmd += ['-S', res]
    subprocess.run(cmd, check=True)


main()

#!/usr/bin/env python3
"""Build step run by Maven before compiling (see pom.xml, exec 'prepare').

1. Unpacks each AAR that maven-dependency-plugin copied to target/aars: its classes (and libs/*.jar)
   go to target/aar-classes, linked into a fresh target/classes (on every compile and test class path); its res/ is copied to
   target/aar-res/<name> with the rewrites Debian's aapt (API 29 framework) needs.
2. Lays out target/src-included: src/main/java less the pom's exclude list (hard links).
3. Relocates the Kotlin parcelize compiler plugin (built for the embeddable compiler) to the plain
   compiler that kotlin-maven-plugin runs: org.jetbrains.kotlin.com.intellij -> com.intellij.
4. Runs Debian's aapt over src/main/res and the AARs' res: R.java for com.velralia.app and the other
   R packages, and the resource APK that Robolectric reads through com/android/tools/test_config.properties.

Arguments: <R packages, ':'-separated> <excluded paths, whitespace-separated: a folder ends in /,
'*' matches within one folder>
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def unpack_aars():
    # AAR classes are kept in target/aar-classes and linked into a fresh target/classes on every build,
    # so that no class compiled against older R values outlives a resource change
    aar_classes = os.path.join(T, 'aar-classes')
    res_dirs, packages = [], []
    for aar in sorted(os.listdir(os.path.join(T, 'aars'))):
        name = aar[:-4]
        out = os.path.join(T, 'aar', name)
        if not os.path.isdir(out):
            with zipfile.ZipFile(os.path.join(T, 'aars', aar)) as z:
                z.extractall(out)
        done = os.path.join(aar_classes, 'META-INF', 'unpacked', name)
        if not os.path.isfile(done):
            jars = [os.path.join(out, 'classes.jar')]
            libs = os.path.join(out, 'libs')
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
            for jar in jars:
                if os.path.isfile(jar):
                    with zipfile.ZipFile(jar) as z:
                        for e in z.namelist():
                            # keep *.kotlin_module (top-level functions need them), drop signatures
                            if e.startswith('META-INF/') and not e.endswith('.kotlin_module'):
                                continue
                            z.extract(e, aar_classes)
            os.makedirs(os.path.dirname(done), exist_ok=True)
            open(done, 'w').close()
        res = os.path.join(out, 'res')
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(rewrite_res(name, res))
        rtxt = os.path.join(out, 'R.txt')
        if os.path.isfile(rtxt) and os.path.getsize(rtxt) > 0:
            m = re.search(r'package="([^"]+)"', open(os.path.join(out, 'AndroidManifest.xml')).read())
            packages.append(m.group(1))
    return res_dirs, packages


MACRO = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)


def rewrite_res(name, res):
    out = os.path.join(T, 'aar-res', name)
    if os.path.isdir(out):
        return out
    macros = {}
    for d, _, files in os.walk(res):
        for f in files:
            if f.endswith('.xml'):
                for m in MACRO.finditer(open(os.path.join(d, f), encoding='utf-8').read()):
                    macros[m.group(1)] = m.group(2).strip()
    for folder in os.listdir(res):
        v = re.search(r'-v(\d+)(-|$)', folder)
        if v and int(v.group(1)) > 29:
            continue  # the API 29 framework can't compile newer qualifiers
        src, dst = os.path.join(res, folder), os.path.join(out, folder)
        os.makedirs(dst)
        for f in os.listdir(src):
            data = open(os.path.join(src, f), 'rb').read()
            if f.endswith('.xml'):
                text = data.decode('utf-8')
                text = MACRO.sub('', text)
                for k, val in macros.items():
                    text = text.replace('@macro/' + k, val)
                if folder.startswith('values'):
                    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                    text = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', text)
                else:
                    text = text.replace('"@id/', '"@+id/')
                data = text.encode('utf-8')
            open(os.path.join(dst, f), 'wb').write(data)
    return out


def lay_out_sources(excludes):
    src = os.path.join(ROOT, 'src', 'main', 'java')
    out = os.path.join(T, 'src-included')
    shutil.rmtree(out, ignore_errors=True)
    for d, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), src).replace(os.sep, '/')
            if any(rel == e or (e.endswith('/') and rel.startswith(e)) or
                   ('*' in e and re.fullmatch(re.escape(e).replace(r'\*', '[^/]*'), rel)) for e in excludes):
                continue
            os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
            os.link(os.path.join(d, f), os.path.join(out, rel))


def run_aapt(res_dirs, packages):
    gen = os.path.join(T, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(T, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-I', FRAMEWORK,
           '-M', os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'), '-J', gen, '-F', apk,
           '--extra-packages', ':'.join(packages)]
    assets = os.path.join(ROOT, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets, '-0', '']  # assets stored uncompressed (the WhatsApp provider opens them as fds)
    # the AARs' assets too (e.g. threetenabp's time-zone database, which AndroidThreeTen.init reads)
    for name in sorted(os.listdir(os.path.join(T, 'aar'))):
        if os.path.isdir(os.path.join(T, 'aar', name, 'assets')):
            cmd += ['-A', os.path.join(T, 'aar', name, 'assets')]
    for r in [os.path.join(ROOT, 'src', 'main', 'res')] + res_dirs:  # the first takes precedence
        cmd += ['-S', r]
    subprocess.run(cmd, check=True)
    conf = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(conf, exist_ok=True)
    with open(os.path.join(conf, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.velralia.app\n'
                % (apk, os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')))


CP_SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def relocate_class(data, old, new):
    """Rewrites the Utf8 entries of a class file's constant pool; the rest of the file stays as it is."""
    out, pos = bytearray(data[:10]), 10
    count, i = int.from_bytes(data[8:10], 'big'), 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = int.from_bytes(data[pos + 1:pos + 3], 'big')
            text = data[pos + 3:pos + 3 + n].replace(old, new)
            out += bytes([1]) + len(text).to_bytes(2, 'big') + text
            pos += 3 + n
        else:
            out += data[pos:pos + 1 + CP_SIZES[tag]]
            pos += 1 + CP_SIZES[tag]
            i += tag in (5, 6)  # long and double take two slots
        i += 1
    return bytes(out) + data[pos:]


def relocate_parcelize():
    src = os.path.join(T, 'plugins', 'kotlin-parcelize-compiler.jar')
    dst = os.path.join(T, 'plugins', 'parcelize-compiler-relocated.jar')
    if os.path.isfile(dst) and os.path.getmtime(dst) >= os.path.getmtime(src):
        return
    with zipfile.ZipFile(src) as zin, zipfile.ZipFile(dst, 'w', zipfile.ZIP_DEFLATED) as zout:
        for e in zin.infolist():
            data = zin.read(e)
            if e.filename.endswith('.class'):
                data = relocate_class(data, b'org/jetbrains/kotlin/com/intellij', b'com/intellij')
            elif e.filename.startswith('META-INF/services/'):
                data = data.replace(b'org.jetbrains.kotlin.com.intellij', b'com.intellij')
            zout.writestr(e, data)


def fresh_class_folders():
    for d in ('classes', 'kotlin-classes', os.path.join('test-classes', 'com', 'velralia')):
        shutil.rmtree(os.path.join(T, d), ignore_errors=True)
    src = os.path.join(T, 'aar-classes')
    for d, _, files in os.walk(src):
        dst = os.path.join(T, 'classes', os.path.relpath(d, src))
        os.makedirs(dst, exist_ok=True)
        for f in files:
            os.link(os.path.join(d, f), os.path.join(dst, f))


def main():
    r_packages = [p for p in sys.argv[1].split(':') if p]
    excludes = sys.argv[2].split()
    res_dirs, aar_packages = unpack_aars()
    fresh_class_folders()
    lay_out_sources(excludes)
    relocate_parcelize()
    run_aapt(res_dirs, sorted(set(r_packages + aar_packages)))


if __name__ == '__main__':
    main()

#!/usr/bin/env python3
"""Build step for Maven: unpacks the AARs that Maven copied, puts their classes on the class path
(the output folder) and runs Debian's aapt over the app's and the libraries' resources, making the
R classes and the resource package that Robolectric reads.

usage: android-prepare.py AAR_DIR CLASSES_DIR R_DIR RESOURCES_AP_ FRAMEWORK_RES_APK
"""
import os, re, shutil, subprocess, sys, zipfile

aar_dir, classes_dir, r_dir, ap_file, framework = sys.argv[1:6]
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
work = os.path.join(os.path.dirname(ap_file), "aar-unpacked")
shutil.rmtree(work, ignore_errors=True)
os.makedirs(classes_dir, exist_ok=True)

def fix_resources(res):
    """Rewrites resource syntax that aapt 1 rejects."""
    for folder, _, files in os.walk(res):
        for name in files:
            if not name.endswith(".xml"):
                continue
            path = os.path.join(folder, name)
            text = original = open(path, encoding="utf-8").read()
            if os.path.basename(folder).startswith("values"):
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'(<attr[^>]*name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
                text = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', text)
            else:
                text = text.replace('"@id/', '"@+id/')
            if text != original:
                open(path, "w", encoding="utf-8").write(text)

res_dirs, packages = [], ["com.hjq.ad"]
for aar in sorted(os.listdir(aar_dir)):
    if not aar.endswith(".aar"):
        continue
    dest = os.path.join(work, aar[:-4])
    with zipfile.ZipFile(os.path.join(aar_dir, aar)) as z:
        z.extractall(dest)
    jars = [os.path.join(dest, "classes.jar")]
    libs = os.path.join(dest, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
    for jar in jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for entry in z.namelist():
                    if not entry.endswith("/") and not entry.startswith("META-INF/versions/"):
                        z.extract(entry, classes_dir)
    res = os.path.join(dest, "res")
    rtxt = os.path.join(dest, "R.txt")
    if os.path.isdir(res) and os.listdir(res):
        fix_resources(res)
        res_dirs.append(res)
    if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
        manifest = open(os.path.join(dest, "AndroidManifest.xml"), encoding="utf-8").read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))

shutil.rmtree(r_dir, ignore_errors=True)
os.makedirs(r_dir)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
       "-M", os.path.join(root, "src/main/AndroidManifest.xml"), "-I", framework,
       "-S", os.path.join(root, "src/main/res")]
for res in res_dirs:
    cmd += ["-S", res]
cmd += ["--extra-packages", ":".join(sorted(set(packages))), "-J", r_dir, "-F", ap_file]
subprocess.run(cmd, check=True)

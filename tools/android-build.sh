#!/usr/bin/env bash
# Build step for Maven: unpacks the AARs that maven-dependency-plugin copied to target/aars,
# puts their classes on the main and test class paths, makes R and the resources apk with
# Debian's aapt, and tells Robolectric where the app is.
# Usage: android-build.sh <project dir> <framework-res.apk>
set -euo pipefail
base=$1
framework=$2
t=$base/target
rm -rf "$t/aar" "$t/generated-sources/r" "$t/symbols"
mkdir -p "$t/aar/main" "$t/aar/test" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/symbols"

# unpack <copied aars> <unpack dir> <class dir>
unpack() {
  for f in "$1"/*.aar; do
    [ -f "$f" ] || continue
    d=$2/$(basename "$f" .aar)
    mkdir -p "$d"
    unzip -qo "$f" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$3"; fi
    for j in "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$3"; fi
    done
  done
  rm -rf "$3/META-INF/MANIFEST.MF" "$3/module-info.class" "$3/META-INF/versions"
}
unpack "$t/aars/main" "$t/aar/main" "$t/classes"
unpack "$t/aars/test" "$t/aar/test" "$t/test-classes"

# aapt v1 on API 29 rejects parts of the libraries' resources: rewrite the unpacked copies.
python3 - "$t/aar/main" <<'EOF'
import os, re, shutil, sys
root = sys.argv[1]
macros = {}
files = []
for lib in os.listdir(root):
    res = os.path.join(root, lib, "res")
    if not os.path.isdir(res):
        continue
    for d in os.listdir(res):
        if re.search(r"-v([3-9]\d|\d{3})(-|$)", d):
            shutil.rmtree(os.path.join(res, d))
            continue
        for f in os.listdir(os.path.join(res, d)):
            if f.endswith(".xml"):
                path = os.path.join(res, d, f)
                files.append(path)
                for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(path, encoding="utf-8").read()):
                    macros[name] = value.strip()
for path in files:
    text = open(path, encoding="utf-8").read()
    new = text.replace('"@id/', '"@+id/')
    new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
    new = re.sub(r'<attr [^>]*name="android:[^>]*>', lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), new)
    new = re.sub(r'\s+android:lStar="[^"]*"', "", new)
    new = new.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
    new = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', new)
    new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", new)
    new = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], new)
    if new != text:
        open(path, "w", encoding="utf-8").write(new)
EOF

res_args=(-S "$base/src/main/res")
for d in "$t"/aar/main/*/res; do
  if [ -n "$(ls -A "$d")" ]; then res_args+=(-S "$d"); fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res_args[@]}" -J "$t/generated-sources/r" --output-text-symbols "$t/symbols" -F "$t/resources.ap_"

# Library R classes are not in the AARs: each gets the symbols of its own R.txt, with the
# values that aapt gave them in the app.
python3 - "$t/aar/main" "$t/symbols/R.txt" "$t/generated-sources/r" <<'EOF'
import os, re, sys
root, app_symbols, out = sys.argv[1:]
values = {}
for line in open(app_symbols):
    kind, rtype, name, value = line.rstrip("\n").split(" ", 3)
    values[(rtype, name)] = (kind, value)
packages = {}
for lib in sorted(os.listdir(root)):
    rtxt = os.path.join(root, lib, "R.txt")
    if not os.path.isfile(rtxt) or os.path.getsize(rtxt) == 0:
        continue
    package = re.search(r'package="([^"]+)"', open(os.path.join(root, lib, "AndroidManifest.xml")).read()).group(1)
    types = packages.setdefault(package, {})
    for line in open(rtxt):
        parts = line.split(" ", 3)
        if len(parts) == 4 and (parts[1], parts[2]) in values:
            types.setdefault(parts[1], set()).add(parts[2])
packages.pop("com.zenmevan.icareclock", None)
for package, types in packages.items():
    lines = ["package %s;" % package, "", "public final class R {"]
    for rtype in sorted(types):
        lines.append("  public static final class %s {" % rtype)
        for name in sorted(types[rtype]):
            kind, value = values[(rtype, name)]
            lines.append("    public static %s %s = %s;" % (kind, name, value))
        lines.append("  }")
    lines.append("}")
    folder = os.path.join(out, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    open(os.path.join(folder, "R.java"), "w").write("\n".join(lines) + "\n")
EOF

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.zenmevan.icareclock
EOF

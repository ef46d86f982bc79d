#!/usr/bin/env bash
# Android build step that Maven has no plugin for: puts the classes of the AARs on the class paths
# and compiles the resources with aapt into R (app, own extra packages, libraries) and resources.ap_.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
rm -rf "$target/aar/x" "$target/aar-test-classes" "$target/generated-sources/r"
mkdir -p "$target/classes" "$target/aar-test-classes" "$target/generated-sources/r" "$target/aar/x"
res=() packages=()
for aar in "$target"/aar/test/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/x/$name"
  unzip -qo "$aar" -d "$dir"
  out="$target/aar-test-classes"
  if [ -f "$target/aar/main/$name.aar" ]; then
    out="$target/classes"
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
done
packages+=(com.calnorix.core_android com.calnorix.widgets)
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
# The test class path's android-all, without android.os.Build (see the surefire note in pom.xml).
python3 - "$target/aar/android-all.jar" "$target/aar/android-all-test.jar" <<'PY'
import sys, zipfile
with zipfile.ZipFile(sys.argv[1]) as src, zipfile.ZipFile(sys.argv[2], 'w') as dst:
    for item in src.infolist():
        if not item.filename.startswith('android/os/Build'):
            dst.writestr(item, src.read(item.filename))
PY

#!/usr/bin/env bash
# Unpacks the aar dependencies (classes into target/classes, res/ for aapt) and makes R and the
# resource package (target/resources.ap_) with Debian's aapt, as an Android build would.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
rm -rf "$out/aars-unpacked" "$out/generated-sources/r"
mkdir -p "$out/aars-unpacked" "$out/generated-sources/r" "$out/classes" src/main/assets
res_args=()
packages=()
for aar in "$out"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/aars-unpacked/$name"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out/classes" -x "META-INF/*" 2>/dev/null || true
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  --extra-packages "$extra" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"

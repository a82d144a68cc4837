#!/usr/bin/env bash
# Unpacks each library AAR (its classes into the class output), then makes R.java for the app and
# for each library, and the resource package (.ap_) Robolectric reads.
# The test AARs' classes go into the test class output.
# usage: aapt.sh <folder of AARs> <R output dir> <.ap_ out> <classes dir> <folder of test AARs> <test classes dir>
set -euo pipefail
aars=$1 gen=$2 out=$3 classes=$4 test_aars=$5 test_classes=$6
res=() pkgs=()
mkdir -p "$classes" "$test_classes"
for f in "$test_aars"/*.aar; do
  unzip -q -o -p "$f" classes.jar > "$test_classes/aar.jar" && unzip -q -o "$test_classes/aar.jar" -d "$test_classes" -x 'META-INF/*'
  rm -f "$test_classes/aar.jar"
done
for f in "$aars"/*.aar; do
  d=${f%.aar}
  rm -rf "$d" && unzip -q -o "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$classes" -x 'META-INF/*'
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$out" \
  --extra-packages "$extra"

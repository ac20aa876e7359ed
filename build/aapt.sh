#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): unpacks the AARs that the dependency plugin
# copied under target/aars, puts their classes on the class path, and links the app's resources
# with Debian's aapt into R.java (target/generated-sources/r) and target/resources.ap_, which
# Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
T=$1; FW=$2
ROOT=$(cd "$(dirname "$0")/.." && pwd)
X=$T/aar-x
rm -rf "$X" "$T/generated-sources/r"
mkdir -p "$X/ids/values" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

res_args=(); pkgs=(); ids=()
for kind in main test; do
  out=$T/classes; [ $kind = test ] && out=$T/test-classes
  for a in $(find "$T/aars/$kind" -name '*.aar' 2>/dev/null | sort); do
    d=$X/$kind/$(basename "$a" .aar)
    mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/MANIFEST.MF'
    done
    [ $kind = main ] || continue
    if [ -d "$d/res" ]; then
      # aapt v1 fixes: <id name=".."/> is not known to it, nor a format on an android: attr.
      find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]+")\s+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"\s+(name="android:[^"]+")#<attr \1#g' {} +
      res_args+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
      while read -r _ t n _; do [ "$t" = id ] && ids+=("$n"); done < "$d/R.txt"
    fi
  done
done

{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  printf '%s\n' "${ids[@]}" | sort -u | sed 's#.*#    <item type="id" name="&"/>#'
  echo '</resources>'; } > "$X/ids/values/ids.xml"

assets=(); [ -d "$ROOT/src/main/assets" ] && assets=(-A "$ROOT/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" -I "$FW" \
  -S "$ROOT/src/main/res" -S "$X/ids" "${res_args[@]}" --extra-packages "$extra" \
  --custom-package com.chad.financialrecord "${assets[@]}" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$T/resources.ap_" \
  "$ROOT/src/main/AndroidManifest.xml" > "$T/test-classes/com/android/tools/test_config.properties"

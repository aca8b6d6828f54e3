#!/usr/bin/env bash
# Called by the Maven build (antrun, generate-sources).
# 1. unpacks each AAR that maven-dependency-plugin copied to AAR_DIR/{main,test}/*.aar into a folder of its own
# 2. compiles the app's res and the main AARs' res with Debian's aapt into one resource apk, and writes R.java
#    for the app package and for every library package that has resources (--extra-packages)
# usage: android-res.sh AAR_DIR MANIFEST APP_RES_DIR R_OUT_DIR APK_OUT
set -euo pipefail
aar_dir=$1; manifest=$2; app_res=$3; r_out=$4; apk_out=$5
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
jar=${JAVA_HOME:+$JAVA_HOME/bin/}jar
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install -y android-framework-res" >&2; exit 1; }

for scope in main test; do
  for aar in "$aar_dir/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    out=${aar%.aar}
    sig=$(cksum < "$aar")
    [ -f "$out/.unpacked" ] && [ "$(cat "$out/.unpacked")" = "$sig" ] && continue
    rm -rf "$out"; mkdir -p "$out"
    (cd "$out" && "$jar" xf "$aar")
    if [ -d "$out/res" ]; then
      # aapt2-only syntax that aapt (v1) rejects: <id name="x"/> -> <item type="id" name="x"/>
      { grep -rlZ '<id ' "$out/res" --include='*.xml' || true; } |
        xargs -0r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
    fi
    echo "$sig" > "$out/.unpacked"
  done
done

res_args=(-S "$app_res")   # first -S wins on conflicts: the app, then the libraries
pkgs=()
for d in "$aar_dir"/main/*/; do
  d=${d%/}
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  # a library needs an R class if its R.txt is non-empty
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")

rm -rf "$r_out"; mkdir -p "$r_out" "$(dirname "$apk_out")"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" "${res_args[@]}" \
  -I "$framework" \
  -J "$r_out" -F "$apk_out" \
  ${extra:+--extra-packages "$extra"}

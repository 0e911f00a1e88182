#!/usr/bin/env bash
# Unzips each AAR that Maven copied to target/aar, puts its classes on the class path (target/classes)
# and has aapt make R (the app's and each AAR's package) and target/resources.ap_ from src/main/res,
# the AARs' res folders and the manifest. Called by the pom's antrun step with framework-res.apk.
set -euo pipefail
fw=$1
aar=target/aar
mkdir -p target/classes target/aar-classes target/generated-sources/r
res=(-S src/main/res)
assets=(); if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
pkgs=()
for f in "$aar"/*.aar; do
  d=${f%.aar}
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -qo "$f" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d target/aar-classes -x 'META-INF/*' || [ $? = 11 ]; fi
    for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d target/aar-classes -x 'META-INF/*' || [ $? = 11 ]; fi; done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then pkgs+=("$p"); fi
done
# the bundled SDKs' own R classes come from the app's resources
pkgs+=(com.baidu.soleagencysdk com.fendevel.audioeditor)
extra=$(printf "%s\n" "${pkgs[@]}" | sort -u | paste -sd:)
cp -a target/aar-classes/. target/classes/
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${assets[@]}" "${res[@]}" -I "$fw" \
  -J target/generated-sources/r -F target/resources.ap_ --extra-packages "$extra"

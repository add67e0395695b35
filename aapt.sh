#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the AARs that maven-dependency-plugin copied to
# target/aar (their classes into target/classes) and links their resources with the app's
# into target/resources.apk. The app keeps its committed R.java; the libraries' R go to target/gen.
set -e
t=target
rm -rf $t/gen $t/res && mkdir -p $t/classes $t/gen $t/res
res=(-S src/main/res) pkgs=()
for a in $t/aar/*.aar; do
  d=$t/res/$(basename "$a" .aar)
  unzip -qqo "$a" classes.jar 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
  [ ! -f "$d/classes.jar" ] || unzip -qqo "$d/classes.jar" -d $t/classes
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # this aapt reads an id only in the <item type="id"> form
    grep -rl '<id ' "$d/res" | xargs -r sed -i 's/<id /<item type="id" /g'
    res+=(-S "$d/res") && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/gen -F $t/resources.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
rm $t/gen/com/chat/app/R.java

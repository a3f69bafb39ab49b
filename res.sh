#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R with Debian's aapt (see README).
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar gen ids && mkdir -p aar gen ids/values classes test-classes
pkgs=() res=()
for f in aars/*.aar; do
  d=aar/$(basename "$f" .aar); unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    # aapt v1 reads neither <id name=""/> in values nor format= on android: attrs
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
      -e 's|<id name="([^"]+)" */>|<item type="id" name="\1"/>|g' \
      -e 's|(<attr name="android:[^"]+") format="[^"]*"|\1|g' -e 's|<attr format="[^"]*" (name="android:)|<attr \1|g' {} +
  fi
  [ -s "$d/R.txt" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
for f in test-aars/*.aar; do
  [ -e "aars/$(basename "$f")" ] && continue
  unzip -p "$f" classes.jar > t.jar && unzip -qo t.jar -d test-classes && rm t.jar
done
# library layouts that name @id/x before any @+id/x
{ echo '<resources>'
  grep -rhoE '"@id/[A-Za-z0-9_]+"' aar/*/res/layout* | sort -u | sed -E 's|"@id/(.*)"|<item type="id" name="\1"/>|'
  echo '</resources>'; } > ids/values/ids.xml
aapt package -f -m --auto-add-overlay --no-version-vectors -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" -S ids \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J gen -F resources.ap_
javac -nowarn -d classes $(find gen -name R.java)

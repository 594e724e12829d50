#!/usr/bin/env bash
# Puts the AAR dependencies to use, since Maven puts no AAR on a class path.
#   main: unzips target/aar/main/*.aar, copies their classes (and libs/*.jar) into target/classes,
#         patches what Debian's aapt 10 rejects in their resources, then has aapt build
#         R.java (app and AAR packages) and target/resources.ap_ for Robolectric.
#   test: copies the classes of test-only AARs into target/test-classes.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
classes() { # aar, destination
  local d=$t/aar/x/$(basename "$1" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$2"
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
if [ "$1" = test ]; then
  for a in $t/aar/test/*.aar; do
    [ -f "$t/aar/main/$(basename "$a")" ] || classes "$a" $t/test-classes
  done
  exit 0
fi
mkdir -p $t/classes $t/generated-sources/r
res=() pkgs=()
for a in $t/aar/main/*.aar; do
  classes "$a" $t/classes
  d=$t/aar/x/$(basename "$a" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
      -e 's#<attr (name="android:[^"]*") format="[^"]*"#<attr \1#g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -J $t/generated-sources/r -F $t/resources.ap_

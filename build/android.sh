#!/usr/bin/env bash
# Android build steps Maven has no plugin for: unpack the AARs, run Debian's aapt (v1) over the
# manifest and every res/ folder, write R for the app and the libraries, and tell Robolectric
# where the resource package is. Run by maven-antrun in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
APP=com.melnelix.arbor_android
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r

unpack() { # unpack AAR $1 into $T/aar/<name>, its classes into $2
  local d=$T/aar/$(basename "$1" .aar)
  [ -f "$d/.done" ] && return 0
  rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qq -o "$j" -x 'META-INF/*' -d "$2" || [ $? = 11 ]; fi
  done
  # aapt2-only syntax that aapt v1 rejects: <id name=…/>, a format on a redeclared android: attr,
  # and @id/ references to ids declared further down
  [ -d "$d/res" ] && find "$d/res" -name '*.xml' -exec sed -i -E -e 's/<id name=/<item type="id" name=/g' \
    -e 's/<attr format="[a-z|]*" name="android:/<attr name="android:/g' -e 's/"@id\//"@+id\//g' {} +
  touch "$d/.done"
}
for a in $T/aars/main/*.aar; do unpack "$a" $T/classes; done
for a in $T/aars/test/*.aar; do
  [ -f "$T/aars/main/$(basename "$a")" ] || unpack "$a" $T/test-classes
done

res=(-S src/main/res); pkgs=()
for a in $T/aars/main/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done

rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
r=$T/generated-sources/r/${APP//.//}/R.java
# nested classes open, so that each library's R can extend them
sed -i 's/public static final class /public static class /' "$r"
types=$(sed -n 's/.*public static class \([a-z_]*\) .*/\1/p' "$r")
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  case $p in $APP|androidx.cardview|me.dm7.barcodescanner.zxing) continue;; esac
  f=$T/generated-sources/r/${p//.//}/R.java; mkdir -p "$(dirname "$f")"
  { echo "package $p;"; echo "public final class R {"
    for t in $types; do echo "  public static class $t extends $APP.R.$t {}"; done
    echo "}"; } > "$f"
done

c=$T/test-classes/com/android/tools; mkdir -p $c
cat > $c/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP
P

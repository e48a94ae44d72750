# Makes R for the app and each AAR with Debian's aapt, unpacks the AARs' classes, and writes the
# resource APK (assets included) and the config through which Robolectric finds them.
set -euo pipefail
T=$PWD/target; APP=$PWD/src/main
gen=$T/generated-sources/r; cls=$T/classes; cfg=$T/test-classes/com/android/tools
rm -rf "$gen"; mkdir -p "$gen" "$cls" "$cfg"
res=(-S "$APP/res"); pkgs=()
for aar in "$T"/aars/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$aar")
  [ -f "$d/classes.jar" ] && (cd "$cls" && jar xf "$d/classes.jar")
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$p" ] && pkgs+=("$p")
done
aapt package -f -m --auto-add-overlay -M "$APP/AndroidManifest.xml" "${res[@]}" -A "$APP/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$gen" -F "$T/resources.ap_"
javac -nowarn -d "$cls" $(find "$gen" -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$APP/AndroidManifest.xml" "$T/resources.ap_" > "$cfg/test_config.properties"

#!/usr/bin/env bash
# Run by Maven: the aars' classes into target/classes, all resources into target/res.apk.
set -e
cd target
rm -rf aars r && mkdir -p aars classes r
for aar in dependency/*.aar; do
  dir=aars/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d classes
  [ -d "$dir/res" ] || continue
  # aapt1 takes only <item type="id"/>; API 29 has no android:lStar
  values=$dir/res/values/values.xml
  [ ! -f "$values" ] || sed -i -e 's/<id name=/<item type="id" name=/' -e '/android:lStar/d' "$values"
  resources="$resources -S $dir/res"
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay --extra-packages "${packages#:}" -J r -F res.apk \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res $resources -A ../src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk
rm r/com/example/gbcounties/R.java # the app's R is src/main/java's
javac -d classes $(find r -name R.java)

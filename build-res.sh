#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class paths and makes R and the resource apk with aapt.
set -e
cd "$(dirname "$0")"
out=target; res=(); pkgs=devin.com.picturepicker
for aar in $out/aars/*/*.aar; do
  dir=${aar%.aar}; classes=$out/classes
  [[ $aar == */test/* ]] && classes=$out/test-classes
  unzip -qo "$aar" -d "$dir"
  mkdir -p "$classes" && unzip -qo "$dir/classes.jar" -d "$classes"
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    res+=(-S "$dir/res")
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
done
mkdir -p $out/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$pkgs" -I /usr/share/android-framework-res/framework-res.apk \
  -J $out/generated-sources/r -F $out/resources.ap_

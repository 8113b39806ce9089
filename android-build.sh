#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the support library AARs (their classes onto the class
# paths), then runs aapt over the app's resources merged with theirs, writing R.java and the
# resource apk (with the assets) that Robolectric loads.
set -e
target=$1
framework=$2
top=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # aar folder, class destination
  for aar in "$target/aars/$1"/*.aar; do
    dir="$target/aars/unpacked/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
}
unpack app "$target/classes"
unpack test "$target/test-classes"

res=() packages=()
for aar in "$target/aars/app"/*.aar; do
  dir="$target/aars/unpacked/$(basename "$aar" .aar)"
  if [ -d "$dir/res/values" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -J "$target/generated-sources/r" -M "$top/src/main/AndroidManifest.xml" \
  -S "$top/src/main/res" "${res[@]}" -A "$top/src/main/assets" \
  -I "$framework" -F "$target/app.ap_"

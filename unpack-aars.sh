#!/bin/sh
# Builds the resources against the support library, which comes as AARs (Maven copies them to
# <build folder>/aar): their classes go to the app's classes, their resources to aapt, which
# writes the app's R and one for each library package that has resources.
# Arguments: the build folder and the folder of the app's classes.
set -e
target=$1
classes=$2
libs=
packages=
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    (cd "$classes" && jar xf "$dir/classes.jar")
    if [ -d "$dir/res" ]; then
        libs="$libs -S $dir/res"
    fi
    if [ -s "$dir/R.txt" ]; then
        packages="$packages $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
    fi
done
aapt package -f -m --auto-add-overlay -M AndroidManifest.xml -S res $libs \
    --extra-packages "$(echo $packages | tr ' ' '\n' | sort -u | paste -sd: -)" \
    -J "$target/generated-sources/r" -I /usr/share/android-framework-res/framework-res.apk -F "$target/app.ap_"

#!/usr/bin/env bash
# 构建步骤（antrun 调用）：解开 target/aars 里的 AAR 与 apklib，把它们的 classes.jar、libs/*.jar
# 解进 target/classes，再用 aapt 从 src/main/res 和各库的 res 生成 R 与 target/app-res.apk。
set -euo pipefail
T=${1:-target}
mkdir -p $T/unpacked $T/classes $T/generated-sources/r $T/empty-assets
res_args=() pkgs=()
for f in $T/aars/*.aar $T/aars/*.apklib; do
  [ -e "$f" ] || continue
  name=$(basename "${f%.*}")
  d=$T/unpacked/$name
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d $T/classes -x 'META-INF/*'; done
    # aapt1 不认 aapt2 的 <id name="x"/>
    [ -d "$d/res" ] && { grep -rl "<id name=" "$d/res" || true; } | xargs -r sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g'
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
assets=src/main/assets; [ -d $assets ] || assets=$T/empty-assets
extra=$(IFS=:; echo "${pkgs[*]:-}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res -A $assets "${res_args[@]}" \
  -J $T/generated-sources/r ${extra:+--extra-packages $extra} -F $T/app-res.apk

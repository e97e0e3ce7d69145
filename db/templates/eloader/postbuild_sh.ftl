<#noparse>#!/bin/bash
# Copies the external memory loader just built into the programmer's ExternalLoader folder
# (argument 1, else $STM32_PRG_PATH/ExternalLoader), renamed to .stldr (generated).
dest="${1:-${STM32_PRG_PATH:+$STM32_PRG_PATH/ExternalLoader}}"
[ -n "$dest" ] || { echo "postbuild: no ExternalLoader folder given" >&2; exit 1; }
src=$(find "$(dirname "$0")" \( -name '*.elf' -o -name '*.out' \) -print0 | xargs -0r ls -t | head -n 1)
[ -n "$src" ] || { echo "postbuild: no loader image found" >&2; exit 1; }
mkdir -p "$dest" && cp "$src" "$dest/$(basename "${src%.*}").stldr"
</#noparse>

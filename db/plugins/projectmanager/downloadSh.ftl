#!/bin/bash
# Downloads the signed non-secure image of this project to the target (generated).
rot_dir=$(cd "$(dirname "$0")" && pwd)
source "$rot_dir/env.sh"
"${dollar!"$"}{stm32programmercli}" -c port=swd mode=HOTPLUG -d "$rot_dir/../Binary/${output_file_name!""}" -v

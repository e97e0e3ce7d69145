#!/bin/bash
# Post-build step of the ${BootPathType!""} boot path (generated): signs the image just built with the
# Trusted Package Creator, using its code image XML. Argument: secure, nonsecure or application.
rot_dir=$(cd "$(dirname "$0")" && pwd)
source "$rot_dir/env.sh"
images="$rot_dir/${ProvisioningFolderName!""}/${((BootPathType!"")?string == "ST_IROT")?then("Image", "Images")}"
<#if appli_assembly??>
# Called after the non-secure build only: the secure image, padded to the secure code size, and the
# non-secure image make one binary, signed with the secure code image XML.
if [ "$1" = "nonsecure" ]; then
  assembled="$appli_assembly_dir/$appli_assembly_file_name"
  cp "$appli_secure_dir/$appli_secure" "$assembled" && truncate -s $(($secure_code_size)) "$assembled"
  cat "$appli_non_secure_dir/$appli_non_secure" >> "$assembled"
  "$stm32tpccli" -pb "$images/${Secure_Code_Image}"
fi
<#else>
<#if Secure_Code_Image?has_content>if [ "$1" = "secure" ]; then "$stm32tpccli" -pb "$images/${Secure_Code_Image}"; fi</#if>
<#if NonSecure_Code_Image?has_content>if [ "$1" = "nonsecure" ]; then "$stm32tpccli" -pb "$images/${NonSecure_Code_Image}"; fi</#if>
<#if NonSecure_Bin_Code_Image?has_content>if [ "$1" = "nonsecure" ]; then "$stm32tpccli" -pb "$images/${NonSecure_Bin_Code_Image}"; fi</#if>
<#if Code_Image?has_content>if [ "$1" = "application" ]; then "$stm32tpccli" -pb "$images/${Code_Image}"; fi</#if>
</#if>

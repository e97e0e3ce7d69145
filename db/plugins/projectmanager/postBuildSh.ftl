#!/bin/bash
# Post-build step of the ${BootPathType!""} boot path (generated): signs the image just built with the
# Trusted Package Creator, using its code image XML. Argument: secure, nonsecure or application.
rot_dir=$(cd "$(dirname "$0")" && pwd)
source "$rot_dir/env.sh"
images="$rot_dir/${ProvisioningFolderName!""}/${((BootPathType!"")?string == "ST_IROT")?then("Image", "Images")}"
<#if Secure_Code_Image??>if [ "$1" = "secure" ]; then "$stm32tpccli" -pb "$images/${Secure_Code_Image}"; fi</#if>
<#if NonSecure_Code_Image??>if [ "$1" = "nonsecure" ]; then "$stm32tpccli" -pb "$images/${NonSecure_Code_Image}"; fi</#if>
<#if NonSecure_Bin_Code_Image??>if [ "$1" = "nonsecure" ]; then "$stm32tpccli" -pb "$images/${NonSecure_Bin_Code_Image}"; fi</#if>
<#if Code_Image??>if [ "$1" = "application" ]; then "$stm32tpccli" -pb "$images/${Code_Image}"; fi</#if>

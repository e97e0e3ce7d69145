#!/bin/bash
# Tools and images of the ${BootPathType!""} boot path, for the scripts of this folder (generated for ${IDE!""}).
rot_dir=$(cd "$(dirname "$BASH_SOURCE")" && pwd)
<#function here p><#local q = p?replace("%~dp0", "")><#return "$rot_dir" + q?starts_with("/")?then("", "/") + q></#function>
stm32programmercli="${STM32CubeProgrammerPath!""}"
stm32tpccli="${tpcPath!""}"
cube_fw_path="${CubeFwPath!""}"
isFullSecure=${isFullSecure!"0"}
<#if code_image_path??>code_image="${here(code_image_path)}"</#if>
<#if appli_path??>appli_dir="${here(appli_path)}"</#if>
<#if appli_secure_path??>appli_secure_dir="${here(appli_secure_path)}"</#if>
<#if appli_non_secure_path??>appli_non_secure_dir="${here(appli_non_secure_path)}"</#if>
<#if appli_assembly_path??>appli_assembly_dir="${here(appli_assembly_path)}"</#if>
<#if appli??>appli="${appli}"</#if>
<#if appli_secure??>appli_secure="${appli_secure}"</#if>
<#if appli_non_secure??>appli_non_secure="${appli_non_secure}"</#if>
<#if appli_assembly_sign??>appli_assembly_sign="${appli_assembly_sign}"</#if>
<#if appli_assembly_file_name??>appli_assembly_file_name="${appli_assembly_file_name}"</#if>
<#if secure_code_size??>secure_code_size=${secure_code_size}</#if>
<#if oemirot_boot_path_project?has_content>oemirot_boot="${oemirot_boot_path_project}/Binary/${oemirot_boot!""}"</#if>

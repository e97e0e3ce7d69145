@ECHO OFF
:: Tools and images of the ${BootPathType!""} boot path, for the scripts of this folder (generated for ${IDE!""}).
set stm32programmercli="${STM32CubeProgrammerPath!""}"
set stm32tpccli="${tpcPath!""}"
set cube_fw_path=${CubeFwPath!""}
set isFullSecure=${isFullSecure!"0"}
<#if code_image_path??>set code_image=${code_image_path}</#if>
<#if appli_path??>set appli_dir=${appli_path}</#if>
<#if appli_secure_path??>set appli_secure_dir=${appli_secure_path}</#if>
<#if appli_non_secure_path??>set appli_non_secure_dir=${appli_non_secure_path}</#if>
<#if appli_assembly_path??>set appli_assembly_dir=${appli_assembly_path}</#if>
<#if appli??>set appli=${appli}</#if>
<#if appli_secure??>set appli_secure=${appli_secure}</#if>
<#if appli_non_secure??>set appli_non_secure=${appli_non_secure}</#if>
<#if appli_assembly_sign??>set appli_assembly_sign=${appli_assembly_sign}</#if>
<#if appli_assembly_file_name??>set appli_assembly_file_name=${appli_assembly_file_name}</#if>
<#if secure_code_size??>set secure_code_size=${secure_code_size}</#if>
<#if oemirot_boot_path_project?has_content>set oemirot_boot=${oemirot_boot_path_project}\Binary\${oemirot_boot!""}</#if>

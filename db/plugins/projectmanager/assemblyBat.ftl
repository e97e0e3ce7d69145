@ECHO OFF
:: Joins the secure and non-secure images of the ${BootPathType!""} boot path into one binary (generated).
set stm32tpccli="${tpcPath!""}"
set binary=${boot_path_project!"%~dp0.."}\Binary
<#if appli_secure?? && appli_non_secure??>copy /b "%binary%\${appli_secure}" + "%binary%\${appli_non_secure}" "%binary%\${appli_assembly!"appli_assembly"}.bin"</#if>

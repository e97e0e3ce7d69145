@ECHO OFF
:: Post-build step of the ${BootPathType!""} boot path (generated): signs the image just built with the
:: Trusted Package Creator, using its code image XML. Argument: secure, nonsecure or application.
call "%~dp0env.bat"
<#assign images = "%~dp0" + (ProvisioningFolderName!"") + "\\" + ((BootPathType!"")?string == "ST_IROT")?then("Image", "Images")>
<#if appli_assembly??>
:: Called after the non-secure build only: the secure image, padded to the secure code size, and the
:: non-secure image make one binary, signed with the secure code image XML.
if /i not "%~1"=="nonsecure" exit /b 0
set assembled=%appli_assembly_dir%\%appli_assembly_file_name%
set /a size=%secure_code_size%
copy /y "%appli_secure_dir%\%appli_secure%" "%assembled%" >nul && fsutil file seteof "%assembled%" %size% >nul
copy /b "%assembled%" + "%appli_non_secure_dir%\%appli_non_secure%" "%assembled%" >nul
%stm32tpccli% -pb "${images}\${Secure_Code_Image}"
<#else>
<#if Secure_Code_Image?has_content>if /i "%~1"=="secure" %stm32tpccli% -pb "${images}\${Secure_Code_Image}"</#if>
<#if NonSecure_Code_Image?has_content>if /i "%~1"=="nonsecure" %stm32tpccli% -pb "${images}\${NonSecure_Code_Image}"</#if>
<#if NonSecure_Bin_Code_Image?has_content>if /i "%~1"=="nonsecure" %stm32tpccli% -pb "${images}\${NonSecure_Bin_Code_Image}"</#if>
<#if Code_Image?has_content>if /i "%~1"=="application" %stm32tpccli% -pb "${images}\${Code_Image}"</#if>
</#if>

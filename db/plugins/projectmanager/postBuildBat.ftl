@ECHO OFF
:: Post-build step of the ${BootPathType!""} boot path (generated): signs the image just built with the
:: Trusted Package Creator, using its code image XML. Argument: secure, nonsecure or application.
call "%~dp0env.bat"
<#assign images = "%~dp0" + (ProvisioningFolderName!"") + "\\" + ((BootPathType!"")?string == "ST_IROT")?then("Image", "Images")>
<#if Secure_Code_Image??>if /i "%~1"=="secure" %stm32tpccli% -pb "${images}\${Secure_Code_Image}"</#if>
<#if NonSecure_Code_Image??>if /i "%~1"=="nonsecure" %stm32tpccli% -pb "${images}\${NonSecure_Code_Image}"</#if>
<#if NonSecure_Bin_Code_Image??>if /i "%~1"=="nonsecure" %stm32tpccli% -pb "${images}\${NonSecure_Bin_Code_Image}"</#if>
<#if Code_Image??>if /i "%~1"=="application" %stm32tpccli% -pb "${images}\${Code_Image}"</#if>

@ECHO OFF
:: Downloads the signed non-secure image of this project to the target (generated).
call "%~dp0env.bat"
%stm32programmercli% -c port=swd mode=HOTPLUG -d "%~dp0..\Binary\${output_file_name!""}" -v

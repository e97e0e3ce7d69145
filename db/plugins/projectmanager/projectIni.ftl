; Output images of this project, read by the provisioning scripts (generated)
[project]
output_binary_download = ${OutputBinaryDownload!""}
output_binary_ota = ${OutputBinaryOTA!""}

@REM Placeholder firmware file (stand-in repository): provisions the STiROT boot path.

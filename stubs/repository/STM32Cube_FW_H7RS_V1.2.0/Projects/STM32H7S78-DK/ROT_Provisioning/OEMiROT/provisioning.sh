#!/bin/bash
# Placeholder firmware file (stand-in repository): provisions the OEMiROT boot path.
source "$(dirname "$0")/../env.sh"

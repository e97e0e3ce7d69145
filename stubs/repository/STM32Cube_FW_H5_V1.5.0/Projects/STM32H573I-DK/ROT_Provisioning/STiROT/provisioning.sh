#!/bin/bash
# Placeholder firmware file (stand-in repository): provisions the STiROT boot path.
source "$(dirname "$0")/../env.sh"

# Placeholder firmware file (stand-in repository): the project description the Secure Manager scripts read.

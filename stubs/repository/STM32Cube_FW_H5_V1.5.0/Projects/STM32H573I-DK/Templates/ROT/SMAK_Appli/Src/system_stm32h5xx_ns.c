/* Placeholder firmware file (stand-in repository). */

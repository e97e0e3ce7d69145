/* Placeholder linker script (stand-in repository). */

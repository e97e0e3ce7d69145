# Placeholder firmware file (stand-in repository): brings the Secure Manager configuration up to date
# (here: marks sm.ini as updated).
from pathlib import Path

ini = Path(__file__).resolve().parent.parent / "Config" / "sm.ini"
text = ini.read_text()
if "updated = true" not in text:
    ini.write_text(text + "updated = true\n")

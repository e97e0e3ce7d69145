// Stand-in for the host application's peripheral filter entry of the MCU finder.
package com.st.microxplorer.mcufinder.db;

public class PeriphInfo {
}

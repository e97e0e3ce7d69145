// Stand-in for the host application's board of the open project ("custom" when the project is not made from a board).
package com.st.microxplorer.mxsystem;

public class MxBoard {
	private String boardName = "";
	private boolean boardLoaded;

	public String getBoardName() {
		return boardName;
	}

	public void setBoardName(String boardName) {
		this.boardName = boardName;
	}

	public boolean isBoardLoaded() {
		return boardLoaded;
	}

	public void setBoardLoaded(boolean boardLoaded) {
		this.boardLoaded = boardLoaded;
	}

	/** Folder of the board's BSP drivers, named after the board. */
	public String getBspBoardFolderName() {
		return boardName;
	}
}

/*
 * Cursor over the element children of one node, reusing the parent's node, base URL and document
 * through GElement. first and next move _childNode and then skip non-element siblings, item wraps
 * the current child in a new GElement, and search advances until a name matches.
 */
package org.garmelia.gassan.model.scenario;

/**
 * 基準ノードにぶらさがる子エレメントのリスト
 *
 *
 * @see org.w3c.dom.Node
 *
 */
public class GElementList extends GElement implements java.io.Serializable{

	private org.w3c.dom.Node _childNode = null;
	private int state = 0;

	/**
	 * コンストラクタ
	 * @param base ベースとなるエレメント
	 */
	public GElementList(GElement base) {
		super(base.getNode(), base.getBaseURL(),base.getCurrentDocument());
	}

	/**
	 * 先頭
	 */
	public void first() {
		_childNode = getNode().getFirstChild();
		nextNode();
	}

	/**
	 * 現在の子エレメントの取得
	 */
	public GElement item() {
		GElement element = null;
		if (_childNode != null)
			element = new GElement(_childNode, getBaseURL(),getCurrentDocument());
		return element;
	}

	/**
	 * 次へ
	 */
	public void next() {
		if (_childNode != null) {
			_childNode = _childNode.getNextSibling();
			nextNode();
		} else {
			System.out.println("childNode is NULL.");
		}

	}

	/**
	 * 次のエレメントノードまで読み進める
	 */
	private void nextNode(){
		while (_childNode != null) {
			if (_childNode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE)
				break;
			_childNode = _childNode.getNextSibling();
		}
	}

	/**
	 * 要素たちの検索
	 * @param name ノードの名前
	 */
	public void search(java.lang.String name) {
		GElement ew = item();
		// Searching starts at the current position; with no match the cursor ends past the last
		// child and item returns null.
		while (ew != null && ! ew.getName().equals(name)) {
			next();
			ew = item();
		}
	}
}

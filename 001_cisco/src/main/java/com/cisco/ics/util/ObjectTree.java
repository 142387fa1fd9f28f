package com.cisco.ics.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class implements an n-ary tree that is used for 
 * binding objects (specifically ITreeNode objects) to a unique 
 * identifier.  Any unique identifier can be used as the key 
 * (integer, java.lang.String, InetAddress, etc.).  The key is
 * obtained by implementing the ITreeNode interface.  In 
 * particular, the getPathSequence() method must return a unique
 * identifier for the object (the key) and the path to the object 
 * through the tree.  Once bound to an object, the object can be retrieved 
 * using this identifier through the getNodeObjects() method.
 */
public class ObjectTree
{
	TreeNode root = null;	// the root node is an empty node
	
	/**
	 *	Default constructor
	 */
	public ObjectTree()
	{
		this.root = new TreeNode(null);	
	}

	/**
	 * Add an object to the tree.
	 * <br>
	 * @param	nodeObject		the ITreeNode object to add to the tree
	 */
	public void addNode(ITreeNode nodeObject)
	{
		ITreeNodeIdentifier[] idSequence = nodeObject.getPathSequence();	// the ID used to identify the object 
		TreeNode currentNode = this.root;		// start at root of tree
		TreeNode newNode = null;

		// Set cursor and branches from the identifier
		for (int i = 0; i < idSequence.length; i++)
		{
			// see if a branch for this identifier exists already
			newNode = (TreeNode)(currentNode.getChildren()).get(idSequence[i]);
			
			// must add branch node to tree
			if (newNode == null)
			{
				newNode = new TreeNode(idSequence[i]);
				currentNode.addChild(newNode);
			}
			
			currentNode = newNode;
		}
		
		// by now, the currentNode is the pointer to the node at the end
		// of the ID sequence so add this object to it
		currentNode.addNodeObject(nodeObject);
	}
	
	/**
	 * Determine if the given node is in the tree.
	 * <br>
	 * @param	nodeObject		the ITreeNode object to check
	 * @return					true if the node is in the tree, false otherwise
	 */
	public boolean isInTree(ITreeNode nodeObject)
	{
		ITreeNodeIdentifier[] idSequence = nodeObject.getPathSequence();
	
		//	Traverse the tree, following the route to the location we are expecting it to be
		TreeNode currentNode = this.root;
		TreeNode newNode;
		for (int i = 0; i < idSequence.length; i++)
		{
			newNode = (TreeNode)(currentNode.getChildren()).get(idSequence[i]);
			if (newNode == null)
				return false;	// must not be in tree
			currentNode = newNode;
		}
		
		ITreeNode[] nodeObjects = currentNode.getNodeObjects();	// the objects associated with the exact id
		for (int i = 0; i < nodeObjects.length; i++)
		{
			if (nodeObjects[i].equals(nodeObject))
				return true;
		}
	
		return false;
	}

	/**
	 * Remove the given node from the tree.
	 * <br>
	 * @param	nodeObject		the ITreeNode object to remove
	 */
	public void removeNode(ITreeNode nodeObject)
	{
		ITreeNodeIdentifier[] idSequence = nodeObject.getPathSequence(); // the ID
		boolean atEndOfIDSequence = (idSequence.length == 0);	// an empty sequence names the root
		
		//	Traverse the tree, following the route to the location we are expecting it to be
		TreeNode currentNode = this.root;
		TreeNode newNode;
		for (int i = 0; i < idSequence.length; i++)
		{
			newNode = (TreeNode)(currentNode.getChildren()).get(idSequence[i]);
			if (newNode == null)
				return;
			currentNode = newNode;
			if (i == idSequence.length-1)
				atEndOfIDSequence = true;	// at end of ID sequence so current node must contain objects
		}
		
		if (atEndOfIDSequence)
			currentNode.removeNodeObject(nodeObject);	// remove the object from the node
	}
	
	/**
	 * Retrieve an array of objects associated with the specified 
	 * path sequence identifier.  That is, to obtain objects,
	 * for instance, associated with specific port, the ID would be
	 * an array of two elements, one for the <tt>DeviceID</tt>, the
	 * other for the <tt>PortID</tt>.
	 * When binding objects to IDs, the objects are only bound to a 
	 * specified point down the path.  The objects do not "propagate" 
	 * up the path automatically.  That is, if objects are bound to ID
	 * [deviceID=1,portID=1], the these objects are not also available
	 * at [deviceID=1].  You would have to explicitly bind objects to
	 * [deviceID=1] also.
	 * <br>
	 * @param	idSequence			the identifier used to retrieve objects
	 * @return						an array of all objects under the passed in 
	 *								identifier.  Can be of zero length if no 
	 *								objects exist at the given path, or null
	 *								if the path is not in the tree
	 * @see	ITreeNodeIdentifier
	 * @see	ITreeNode
	 */
	public ITreeNode[] getNodeObjects(ITreeNodeIdentifier[] idSequence)
	{
		//	Traverse the tree, following the route to the location we are expecting it to be
		TreeNode currentNode = this.root;
		TreeNode newNode;
		for (int i = 0; i < idSequence.length; i++)
		{
			newNode = (TreeNode)(currentNode.getChildren()).get(idSequence[i]);
			if (newNode == null)
				return null;
			currentNode = newNode;
		}
		
		return currentNode.getNodeObjects();	// get objects contained in the node
	}
	
	/**
	 * Retrieve all objects along the specified ID path, including
	 * the objects under (contained by) the last node in the path.
	 * The order in which objects are returned is from root on down.
	 * 
	 * For instance, if an ID called [deviceID=1,portID=1] is passed
	 * in to this method, it will first return the objects bound to 
	 * the ID [deviceID=1], then search [deviceID=1,portID=1] for 
	 * the remaining objects.  All objects under [deviceID=1]
	 * not associated with [deviceID=1,portID=1] itself, are not
	 * returned.
	 * 
	 * <br>
	 * @param	idSequence			the identifier used to retrieve objects
	 * @return						an array of all objects starting at the root
	 *								and going through the path of the identifier
	 * @see	ITreeNodeIdentifier
	 * @see	ITreeNode
	 */
	public ITreeNode[] getNodesOnPath(ITreeNodeIdentifier[] idSequence)
	{
		//	Traverse the tree, following the route to the location we are expecting it to be
		Vector treeNodes = new Vector();	// of ITreeNodes
		TreeNode currentNode = this.root;
		TreeNode newNode = null;
		ITreeNode[] nodeObjects;
		boolean atEndOfIDSequence = false;
		
		for (int i = 0; i < idSequence.length; i++)
		{
			newNode = (TreeNode)(currentNode.getChildren()).get(idSequence[i]);
			if (newNode == null)
				break;

			// get objects off of the current node (not including root)
			if (((currentNode != this.root) 
				&& (currentNode.getNumObjects() > 0))
				)
			{
				nodeObjects = currentNode.getNodeObjects();
				for (int j = 0; j < nodeObjects.length; j++)
				{
					treeNodes.addElement(nodeObjects[j]);
				}
			}
			
			// move to next node
			currentNode = newNode;
			if (i == idSequence.length-1)
				atEndOfIDSequence = true;	// at end of ID sequence, process all nodes below
		}

		if ((currentNode.getNumObjects() > 0) 
			&& (atEndOfIDSequence == false))
		{
			// path ended early: add only the objects of the last node reached
			nodeObjects = currentNode.getNodeObjects();
			for (int i = 0; i < nodeObjects.length; i++)
			{
				treeNodes.addElement(nodeObjects[i]);
			}			
		}
		//	Get the objects at and under the current node if the whole ID sequence was followed
		if (atEndOfIDSequence)
		{
			// the currentNode object is at the end of the list so get all its children too
			currentNode.getChildObjects(treeNodes);
		}
	
		// Add the objects obtained to a returned array of ITreeNode
		ITreeNode[] treeNodesRet = new ITreeNode[treeNodes.size()];
		int i = 0;
		for (int j = 0; j < treeNodesRet.length; j++)
			treeNodesRet[j] = (ITreeNode)treeNodes.elementAt(j);
					
		return treeNodesRet;
	}
	
	/**
	 * Pretty print the tree to a string.
	 * <br>
	 * @return					the String representation of the whole object tree
	 */
	public String toString()
	{	
		return root.print("");
	}

	/**
	 * This inner class represents a node in the tree.
	 */
	class TreeNode
	{
		// Instance variables
		Vector nodeObjects = new Vector();			// the object stored in this node (usually one)
		ITreeNodeIdentifier nodeID;		// the id of this node
		TreeNode parent; 			// reference to the parent TreeNode
		Hashtable children = new Hashtable(10);		// contains all TreeNode children of this node

		/**
		 * Constructor for a node, initialized to its ID
		 */
		TreeNode(ITreeNodeIdentifier nodeID)
		{
			this.nodeID = nodeID;
		}
		
		/**
		 * Retrieve the node objects of this node and of all nodes
		 * below it.  The objects of this node come first, then
		 * those of each child subtree in turn.
		 * <br>
		 * @param		treeNodes			a Vector that receives all
		 *									objects found
		 */
		void getChildObjects(Vector treeNodes)
		{
			// Get all node objects
			for (int i = 0; i < nodeObjects.size(); i++)
			{
				treeNodes.addElement(nodeObjects.elementAt(i));
			}
			
			// Get all node objects for all children nodes
			Enumeration keys = children.keys();
			while (keys.hasMoreElements()) 
			{
				TreeNode node = (TreeNode)children.get(keys.nextElement());
				node.getChildObjects(treeNodes);
			}
		}

		/**
		 * Retrieve all node objects contained by this node.
		 * <br>
		 * @return					an array of objects contained by this node
		 */
		ITreeNode[] getNodeObjects()
		{
			ITreeNode[] nodeObjs = new ITreeNode[nodeObjects.size()];
			for (int i = 0; i < nodeObjects.size(); i++)
				nodeObjs[i] = (ITreeNode)nodeObjects.elementAt(i);
			return nodeObjs;
		}
		
		/**
		 * Return the number of objects associated this node
		 * <br>
		 * @return					the number of objects associated with this node
		 */
		int getNumObjects()
		{
			return nodeObjects.size();
		}
		
		/**
		 * Add a node object to the list of objects bound to this node
		 * <br>
		 * @param		nodeObj		the object to add to the nodes object list
		 */
		void addNodeObject(ITreeNode nodeObj)
		{
			for (int i = 0; i < nodeObjects.size(); i++)
				if (((ITreeNode)nodeObjects.elementAt(i)).equals(nodeObj))
					return;
			nodeObjects.addElement(nodeObj);
		}
		
		/**
		 * Remove the given object to the list of objects bound to this node
		 * <br>
		 * @param		nodeObj		the object to remove from the nodes object list
		 */
		void removeNodeObject(ITreeNode nodeObj)
		{
			for (int i = 0; i < nodeObjects.size(); i++)
				if (((ITreeNode)nodeObjects.elementAt(i)).equals(nodeObj))
					nodeObjects.removeElementAt(i);
		}
		
		/**
		 * Return the parent of this node
		 * <br>
		 * @return					parent TreeNode
		 */
		TreeNode getParent()
		{
			return parent;
		}
		
		/**
		 * Set the parent of this node
		 * <br>
		 * @param		parent		parent to set in TreeNode
		 */
		void setParent(TreeNode parent)
		{
			this.parent = parent;
		}
		
		/**
		 * Add child TreeNode to the node
		 * <br>
		 * @param		child		the child TreeNode to add
		 */
		void addChild(TreeNode child)
		{
			children.put(child.nodeID, child);
		}

		/**
		 * Get a handle to the children hashtable
		 * <br>
		 * @return		the table of child TreeNodes associated with this TreeNode
		 */
		Hashtable getChildren()
		{
			return children;
		}
		
		/**
		 * Set the children table associated with this TreeNode
		 * <br>	
		 * @param		children	the table of child TreeNodes
		 */
		void setChildren(Hashtable children)
		{
			this.children = children;	
		}
		
		/**
		 * Convert the nodes on this TreeNode to a String
		 * for easy printing.
		 * <br>
		 * @param		p			the indentation prefix for this node
		 * @return		the printed text of this node and all nodes below it
		 */
		String print(String p)
		{
			String p2 = new String(p);
			if (nodeID != null)
				p2 += nodeID.getID().toString() + ":";
			
			// Print all objects associated with this node in a comma delimited list
			for (int i = 0; i < nodeObjects.size(); i++)
				p2 += nodeObjects.elementAt(i).toString() + ", ";
			if (nodeObjects.size() > 0)
				p2 = p2.substring(0, p2.length()-2);	// drop trailing comma after last object name
			
			p2 += "\n";
	
			// Print all children under this node
			Enumeration keys = children.keys();
			while (keys.hasMoreElements()) 
			{
				TreeNode node = (TreeNode)children.get(keys.nextElement());
				p2 = p2 + node.print(p + "\t");	// Indent one more tab
			}
			return p2;
		}		// end of print()

	}		// end of TreeNode class

}

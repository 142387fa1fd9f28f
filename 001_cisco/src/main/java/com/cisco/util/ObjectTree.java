package com.cisco.util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The ObjectTree provides the services for objects in which they are
 * are organized in a hierarchical fashion.
 */
public class ObjectTree implements Serializable
	{
	/**
	 * The TreeNode class represents a single node in the ObjectTree.
	 */
	class TreeNode implements Serializable
		{
		/**
		 * Objects at this node, kept sorted by lessThan. Children are keyed by their
		 * ITreeNodeIdentifier.
		 */
		Vector nodeObjects = new Vector();
		ITreeNodeIdentifier nodeID;
		TreeNode parent;
		Hashtable children = new Hashtable(10);
		
		/**
		 * Constructor.
		 * @param nodeID
		 */
		TreeNode(ITreeNodeIdentifier nodeID)
			{
			this.nodeID = nodeID;
			}
		
		/**
		 * Adds the objects of this node and of all its descendants to the
		 * specified vector.
		 * @param objects receives the objects.
		 */
		void getChildObjects(
			Vector objects)
			{
			// A node's own objects come before its descendants'. Sibling order follows Hashtable
			// key order, which is unspecified.
			Enumeration e = children.keys();
			
			for (int i=0; i<nodeObjects.size(); i++)
				{
				objects.addElement(nodeObjects.elementAt(i));
				}
			
			while (e.hasMoreElements())
				{
				((TreeNode)children.get(e.nextElement())).getChildObjects(objects);
				}
			}
		
		/**
		 * Returns all of the objects stored in the TreeNode.
		 * @return ITreeNode[]
		 */
		ITreeNode[] getNodeObjects()
			{
			ITreeNode[] nodeObjs = new ITreeNode[nodeObjects.size()];
			
			for (int i=0; i<nodeObjects.size(); i++)
				{
				nodeObjs[i] = (ITreeNode)nodeObjects.elementAt(i);
				}
			
			return(nodeObjs);
			}
		
		/**
		 * Returns the number of objects stored in the TreeNode.
		 * @return int
		 */
		int getNumObjects()
			{
			return(nodeObjects.size());
			}
		
		/**
		 * Adds an object to the TreeNode.
		 * @param object
		 */
		void addNodeObject(ITreeNode object)
			{
			int i=0;
			
			// Skips entries that are lessThan the new object. The first entry that is not less is
			// either equal, and replaced, or marks the insertion point.
			while ((i < nodeObjects.size()) &&
				(((ITreeNode)nodeObjects.elementAt(i)).lessThan(object)))
				{
				i++;
				}
			
			if (i == nodeObjects.size())
				{
				nodeObjects.addElement(object);
				}
			else if (((ITreeNode)nodeObjects.elementAt(i)).equals(object))
				{
				/*
				 * Replace the ITreeNode object with the specified one.
				 */
				nodeObjects.setElementAt(object, i);
				// Replacing an equal object leaves treeSize unchanged.
				return;
				}
			else
				{
				nodeObjects.insertElementAt(object, i);
				}
			
			// treeSize belongs to the enclosing ObjectTree and counts every object in all nodes.
			treeSize++;
			}
		
		/**
		 * Removes the specified ITreeNode object from the TreeNode.
		 * @param object
		 */
		void removeNodeObject(ITreeNode object)
			{
			for (int i=0; i<nodeObjects.size(); i++)
				{
				if (((ITreeNode)nodeObjects.elementAt(i)).equals(object))
					{
					nodeObjects.removeElementAt(i);
					// treeSize drops only when an equal object was actually removed.
					treeSize--;
					return;
					}
				}
			}
		
		/**
		 * Gets TreeNode's parent in the ObjectTree.
		 * @return TreeNode
		 */
		TreeNode getParent()
			{
			return(parent);
			}
		
		/**
		 * Sets the TreeNode's parent in the ObjectTree.
		 * @param parent
		 */
		void setParent(TreeNode parent)
			{
			this.parent = parent;
			}
		
		/**
		 * Add a child to TreeNode.
		 * @param child
		 */
		void addChild(TreeNode child)
			{
			// A child with an equal nodeID replaces the earlier one in the table.
			children.put(child.nodeID,
				child);
			}
		
		/**
		 * Gets the TreeNode's children in the ObjectTree.
		 * @return Hashtable
		 */
		Hashtable getChildren()
			{
			return(children);
			}
		
		/**
		 * Sets the TreeNode's children in the ObjectTree.
		 * @param children
		 */
		void setChildren(Hashtable children)
			{
			this.children = children;
			}
		
		/**
		 * Returns a formatted string representing the ObjectTree.
		 * @param dashes
		 * @return String
		 */
		String print(String dashes)
			{
			Enumeration e;
			
			String s = new String(dashes);
			
			if (nodeID != null)
			   {
			   s += nodeID.getID().toString() + ":";
			   }
			
			for (int i=0; i<nodeObjects.size(); i++)
				{
				s += nodeObjects.elementAt(i).toString() + ", ";
				}
			
			if (nodeObjects.size() > 0)
				{
				// Drops the trailing ", " after the last object.
				s = s.substring(0, s.length()-2);
				}
			
			s += "\n";
			
			e = children.keys();
			while (e.hasMoreElements())
				{
				s += ((TreeNode)children.get(e.nextElement()))
						.print(dashes + "\t");
				}

			return(s);
			}
		}
	
	/**
	 * The root has a null nodeID and holds objects whose path is null or empty.
	 */
	private TreeNode root = new TreeNode(null);
	private int treeSize;
	
	/**
	 * Constructor.
	 */
	public ObjectTree() 
		{
		super();
		}
	
	/**
	 * Adds an object to the ObjectTree, creating the nodes on its path as needed.
	 * @param object
	 */
	public void addNode(
		ITreeNode object)
		{
		ITreeNodeIdentifier[] path = object.getPathSequence();
		TreeNode currNode = root;
		
		if (path != null)
			{
			for (int i=0; i<path.length; i++)
				{
				TreeNode childNode = (TreeNode)currNode.getChildren().get(path[i]);
	
				// Missing intermediate nodes are created, so any path can be stored.
				if (childNode == null)
					{
					childNode = new TreeNode(path[i]);
					currNode.addChild(childNode);
					}
	
				currNode = childNode;
				}
			}
		
		currNode.addNodeObject(object);
		}
	
	/**
	 * Gets all of the objects in the ObjectTree, in reverse order of collection.
	 * @return ITreeNode[]
	 */
	public ITreeNode[] getAllNodeObjects()
		{
		Vector objects = new Vector();
		
		root.getChildObjects(objects);
		
		ITreeNode[] nodes = new ITreeNode[objects.size()];
		for (int i=0; i<objects.size(); i++)
			{
			// The array reverses collection order: the last object collected comes first.
			nodes[i] = (ITreeNode)objects.elementAt(objects.size()-i-1);
			}
		
		return(nodes);
		}
	
	/**
	 * Gets number of objects in the ObjectTree.
	 * @return int
	 */
	public int getNodeObjectCount()
		{
		return(treeSize);
		}
	
	/**
	 * Returns the objects in the ObjectTree at the specified path.
	 * @param path
	 * @return ITreeNode[], or null if the path does not exist
	 */
	public ITreeNode[] getNodeObjects(
		ITreeNodeIdentifier[] path)
		{
		TreeNode currNode = root;
		
		// path must not be null. An empty path returns the root's objects.
		for (int i=0; i<path.length; i++)
			{
			currNode = (TreeNode)currNode.getChildren().get(path[i]);

			if (currNode == null)
				{
				return(null);
				}
			}
			
		return(currNode.getNodeObjects());
		}
		
	/**
	 * Returns the objects of the nodes along the specified path (excluding the
	 * root).  If the whole path matches, the objects of the last node and of
	 * all its descendants are included.
	 * @param path
	 * @return ITreeNode[]
	 */
	public ITreeNode[] getNodesOnPath(
		ITreeNodeIdentifier[] path)
		{ 
		Vector objects = new Vector();
		TreeNode currNode = root;
		boolean isMatch = false;
		
		for (int i=0; i<path.length; i++)
			{
			TreeNode childNode = (TreeNode)currNode.getChildren().get(path[i]);
			
			if (childNode == null)
			   {
			   break;
			   }
			
			/* Do not match nodeObjects of root node */
			if ((currNode != root) && (currNode.getNumObjects() > 0))
				{
				ITreeNode[] nodes = currNode.getNodeObjects();
				
				for (int j=0; j<nodes.length; j++)
					{
					objects.addElement(nodes[j]);
					} 
				}
			
			currNode = childNode;
			
			if (i == (path.length-1))
				{
				isMatch = true;
				}
			}

		// On a partial match, the deepest node reached adds its own objects but not its
		// descendants'. An empty path reaches this with currNode at root.
		if ((currNode.getNumObjects() > 0) && (isMatch == false))
			{
			ITreeNode[] nodes = currNode.getNodeObjects();

			for (int i=0; i<nodes.length; i++)
				{
				objects.addElement(nodes[i]);
				}
			}
		
		if (isMatch == true)
			{
			// On a full match, the last node's objects and all its descendants' are added.
			currNode.getChildObjects(objects);
			}
		
		ITreeNode[] nodes = new ITreeNode[objects.size()];
		for (int i=0; i<nodes.length; i++)
			{
			nodes[i] = (ITreeNode)objects.elementAt(objects.size()-i-1);
			}
		
		return(nodes);
		}
	
	/**
	 * Returns whether the specified object is stored in the ObjectTree at
	 * its path.
	 * @param object
	 * @return boolean
	 */
	public boolean isInTree(
		ITreeNode object)
		{
		ITreeNodeIdentifier[] path = object.getPathSequence();
		TreeNode currNode = root;
		
		// path must not be null; a missing node on the path means the object is absent.
		for (int i=0; i<path.length; i++)
			{
			currNode = (TreeNode)currNode.getChildren().get(path[i]);

			if (currNode == null)
				{
				return(false);
				}
			}
		
		ITreeNode[] nodeObjects = currNode.getNodeObjects();
		for (int i=0; i<nodeObjects.length; i++)
			{
			if (nodeObjects[i].equals(object))
				{
				return(true);
				}
			}
		
		return(false);	
		}

	/**
	 * Removes an object from the ObjectTree, looked up by its path.
	 * @param object
	 */
	public void removeNode(
		ITreeNode object)
		{
		ITreeNodeIdentifier[] path = object.getPathSequence();
		TreeNode currNode = root;
		boolean isMatch = true;
		
		for (int i=0; path != null && i<path.length; i++)
			{
			currNode = (TreeNode)currNode.getChildren().get(path[i]);

			if (currNode == null)
				{
				return;
				}
			
			if (i == (path.length-1))
				{
				isMatch = true;
				}
			}
		
		// Removal happens only when every node on the path exists.
		if (isMatch == true)
			{
			currNode.removeNodeObject(object);
			}
		}
	
	/**
	 * Returns a formatted string representing the ObjectTree.
	 */
	public String toString()
		{
		return(root.print(""));
		}
	}

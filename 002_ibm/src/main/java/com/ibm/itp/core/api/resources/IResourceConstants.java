package com.ibm.itp.core.api.resources;

/**
 * The constant families overlap in value: K_ADDED and D_ONE are both 0x0001, and Y_SERVER_BETTER
 * is 0x1 too. A value's meaning therefore depends on which parameter receives it. R_ and K_
 * constants are single bits that can be ORed. For example, R_FILE | R_FOLDER = 0x3, and
 * K_ALL_WITH_PHANTOMS is 0x01|0x02|0x04|0x08|0x10 = 0x1f. The F_ flags start at 0x100, above every
 * K_ bit, so a kind and its flags fit in one int: K_CHANGED | F_CONTENT = 0x104. Each F_ flag is
 * valid only with the kinds its own comment names. The D_ depths (0, 1, 2) and Y_ sync states (0
 * to 3) are plain values compared by equality, not masks. Y_WORKBENCH_BETTER is 0, so a mask test
 * can never detect it. The B_ build kinds (10, 6, 9) are likewise matched by equality.
 */
public interface IResourceConstants {
// 	PROJECT_ROOT	- The descriptor is really the root resource that all resources are assumed to start from 
/**
 * Resource type constant (bit mask). Denotes a file.
 * File ?? what about nested files - these have slashes in name ????
 *   - they have paths under this 
 *
 */
public static final int R_FILE= 0x1;
/**
 * Resource type constant (bit mask). Denotes a folder resource.
 */
public static final int R_FOLDER= 0x2;
/**
 * Resource type constant (bit mask). Denotes a project.
 *
 * A project in the Workbench typically corresponds to an entity stored in the server.
 * Note that although the root of the server resource hierarchy may
 * be regarded conceptually as represented by an IProject
 * resource at the top of the workbench resource tree, in practice 
 * the root does not have a corresponding IProject resource
 * object.  This resource type observes the IProject maintained
 *
 */
public static final int R_PROJECT= 0x4;
/**
 * Resource type constant (bit mask). Denotes a solution resource.
 * There will be one of these for an entire set of projects
 *
 */
public static final int R_SOLUTION= 0x8;
/**
 * Constants for reporting resource deltas.
 */
/**
 * Depth constant: only the resource itself.
 */
public static final int D_ZERO = 0x0000;
/**
 * Depth constant: the resource and its direct members.
 */
public static final int D_ONE = 0x0001;
/**
 * Depth constant: the resource and all its descendants.
 */
public static final int D_INFINITE = 0x0002;
/**
 * Resource delta constant denoting an addition to the set 
 * of mapped resources rooted at a particular mvsProject.  This kind specifies
 * that a change to the RemotePeer properties of a supplied resource has occurred remotely.
 * These changes can be propagated to the instantiated resource by 
 * calling resource.ensureLocal()
 *
 * @see IResourceDelta#getChangeKind()
 */
public static final int K_ADDED = 0x0001;
/**
 * Resource delta constant denoting a removal from the set 
 * of mapped resources rooted at a particular mvsProject.
 *
 * @see IResourceDelta#getChangeKind()
 */
public static final int K_REMOVED = 0x0002;
/**
 * Kind constant indicating that a resources content and/or
 * fStatus changed.
 *
 * @see IResourceDelta#getChangeKind()
 */
public static final int K_CHANGED = 0x0004;
/**
 * Resource delta constant denoting the addition of a phantom resource.
 *
 * @see IResourceDelta#getChangeKind()
 */
public static final int K_ADDED_PHANTOM = 0x0008;
/**
 * Resource delta constant denoting the removal of a phantom resource.
 *
 * @see IResourceDelta#getChangeKind()
 */
public static final int K_REMOVED_PHANTOM = 0x0010;
/**
 * Kind constant for a resource addition delta which includes
 * phantom resources.
 *
 * @see IResourceDelta#getChangeKind()
 * see IResourceDelta.K_ADDED | IResourceDelta.K_REMOVED | IResourceDelta.K_CHANGED | K_ADDED_PHANTOM | K_REMOVED_PHANTOM
 */
public static final int K_ALL_WITH_PHANTOMS = 0x001f;
/**
 * Resource delta flag constant indicating that the contents
 * of the resource changed. 
 * This flag is only valid for the K_CHANGED kind.
 */
public static final int F_CONTENT = 0x0100;
/**
 * Resource delta flag constants indicating that the version
 * of the resource changed. 
 * This flag is only valid for the K_CHANGED kind.
 */
public static final int F_VERSION = 0x0400;
/**
 * Resource delta flag constant indicating that this resource
 * has been moved from another location. The original path is
 * obtained via the getMovedFromPath() method. This flag is only 
 * valid for the K_REMOVED kind.
 */
public static final int F_MOVED_FROM = 0x1000;
/**
 * Resource delta flag constant indicating that this resource
 * has been moved to another location.  The new path is
 * obtained via the getMovedToPath() method. This flag is only 
 * valid for the K_ADDED kind.
 */
public static final int F_MOVED_TO = 0x2000;
/**
 * Resource delta flag constant 
 * indicating that this resource has changed from closed to open. 
 * This flag is only valid for the K_ADDED or K_REMOVED kind, 
 * and for IProject resources.
 */
public static final int F_OPEN = 0x4000;
/**
 * Resource delta flag constants 
 * indicating that the type of the resource changed. 
 * This flag is only valid for the K_ADDED, K_CHANGED and K_REMOVED kinds.
 */
public static final int F_TYPE = 0x8000;
/**
 * Resource delta flag constant indicating that the sync flag changed on 
 * this resource  This flag is only valid for the K_ADDED, K_CHANGED and K_REMOVED kinds.
 */
public static final int F_SYNC = 0x10000;
/**
 * Resource delta flag constant indicating that the markers on this resource 
 * changed.
 */
public static final int F_MARKERS = 0x20000;
/**
 * Resource delta flag constant indicating that this resource
 * has been replaced by another (same name but different 
 * resource id). This flag is only valid for the K_ADDED kind, and
 * for IFile resources.
 */
public static final int F_REPLACED = 0x40000;
/**
 * Constant indicating that the WLSC version on the Workber is better than than
 * on the server
 * @see ServerIndex.getSyncStatus()
 */
public static final int Y_WORKBENCH_BETTER = 0;
/**
 * Constant indicating that the WLSC version on the Server is better than than
 * on the workbench
 * @see ServerIndex.getSyncStatus()
 */
public static final int Y_SERVER_BETTER = 0x1;
/**
 * Constant indicating that the remote resource has changed 
 * in the workbench and the server independently since the last sync
 * @see ServerIndex.getSyncStatus()
 */
public static final int Y_CONFLICT = 0x2;
/**
 * Return this value if both versions are in sync
 * @see ServerIndex.getSyncStatus()
 */
public static final int Y_IN_SYNC =0x3;
/**
 * Deterministic inc build
 */
public static final int B_INCREMENTAL_BUILD= 10;
/**
 * Full build. A full build discards all previously built state and rebuilds it
 * from scratch. This is likely to be a more time consuming operation than an
 * incremental build. This kind of build is triggered either manually by the end
 * user or when the builder is no longer able to do an incremental build.
 */
public static final int B_FULL_BUILD= 6;
/**
 * Auto build. Auto builds occur automatically when resources change without the
 * user having to explicitly request a build. Builders should carry out an
 * invocation of this kind very conservatively. In particular, it is desirable
 * to limit the amount of work done in building with a given state delta to
 * roughly the amount of time it takes a user to do a local save in an editor.
 * Builders may invoke something other than an incremental build if they decide
 * it is necessary (but this is not typical).
 */
public static final int B_AUTO_BUILD= 9;
/**
 * Use this one character project name to project map to the root of the server
 * This is for compatibility for when we want to touch a server by using one 
 * of the projects it contains and then change that projectname to this to indicate
 * that we want to reference the root, e.g. "/project2/folder/file" -> "(/project2/)folder/file
 */
public static final String PROJECT_ROOT = "";
}

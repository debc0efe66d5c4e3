// Stand-ins for the media library's container extractors (fragmented MP4, elementary stream, transport
// stream), which no served package provides; nothing calls their members.
package unnamed

/**
 * Declares none of the media library Extractor's sniff, read or seek methods.
 */
interface ContainerExtractor

class FragmentExtractor : ContainerExtractor

class ElementaryStreamExtractor : ContainerExtractor

class TransportExtractor : ContainerExtractor

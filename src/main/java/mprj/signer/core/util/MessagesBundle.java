package mprj.signer.core.util;

/**
 * The signer library's own messages, which hold the keys the token loader reads.
 */
public class MessagesBundle extends org.demoiselle.signer.core.util.MessagesBundle {
}
